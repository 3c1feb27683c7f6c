package com.tortavo.classcommonlib.chooseoption;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The question card of a replay: the same card, its result coming from the recorded statistics.
 */
public class QuestionPlayDataView extends QuestionView {

    public QuestionPlayDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
