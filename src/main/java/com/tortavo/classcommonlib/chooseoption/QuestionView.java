/*
 * Shows a question card as two panels, one visible at a time: the choose panel for answering and
 * the result panel for the class result. A question notice records its id and goes to the choose
 * panel, and a result sync goes to the result panel. On submit the listener is told first and then
 * the card switches to results. reSetData clears both panels, and release also forgets the
 * question id.
 */
package com.tortavo.classcommonlib.chooseoption;

import android.content.Context;
import android.util.AttributeSet;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.view.BaseLayout;

import java.util.List;

/**
 * The question card of a class: the options to answer and, once answered, the result of the class.
 */
public class QuestionView extends BaseLayout {

    private QuestionChooseView2 chooseView;
    private QuestionResultView2 resultView;
    private OnQuestionViewListener onQuestionViewListener;
    /**
     * -1 means no question is shown; questionNotify sets it and release puts it back.
     */
    private long questionId = -1;

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_question;
    }

    @Override
    protected void initView() {
        chooseView = bindViewId(R.id.question_choose_view);
        resultView = bindViewId(R.id.question_result_view);
    }

    @Override
    protected void initData() {
        // Submitting switches to the result panel, which the class result then fills.
        chooseView.setOnQuestionChooseListener(new QuestionChooseView2.OnQuestionChooseListener() {
            @Override
            public void onSubmit(long questionId, int msgType, List<Long> list) {
                if (onQuestionViewListener != null) {
                    onQuestionViewListener.onSubmit(questionId, msgType, list);
                }
                // The switch comes after the listener call, so the listener still runs while the
                // choose panel is visible.
                showResultView();
            }
        });
    }

    public void setOnQuestionViewListener(OnQuestionViewListener onQuestionViewListener) {
        this.onQuestionViewListener = onQuestionViewListener;
    }

    public void questionNotify(long questionId, int msgType, int itemNum, int multiple) {
        this.questionId = questionId;
        chooseView.questionNotify(questionId, msgType, itemNum, multiple);
    }

    public void questionResultSync(int type, List<ResultItemBean> answerCount, String rightPercent, int totalResult, int showNum) {
        resultView.questionResultSync(type, answerCount, rightPercent, totalResult, showNum);
    }

    /**
     * @return the id of the question shown, -1 when none
     */
    public long getQuestionId() {
        return questionId;
    }

    public void showChooseView() {
        chooseView.setVisibility(VISIBLE);
        resultView.setVisibility(GONE);
    }

    public void showResultView() {
        chooseView.setVisibility(GONE);
        resultView.setVisibility(VISIBLE);
    }

    /**
     * Both panels get the orientation, so the hidden one is already laid out right when it is
     * shown.
     */
    public void setVertical(boolean vertical) {
        chooseView.setVertial(vertical);
        resultView.setVertial(vertical);
    }

    /**
     * Clears both panels but keeps the question id and which panel is visible.
     */
    public void reSetData() {
        chooseView.cleanData();
        resultView.cleanData();
    }

    public void release() {
        reSetData();
        questionId = -1;
    }

    public interface OnQuestionViewListener {
        void onSubmit(long questionId, int type, List<Long> data);
    }
}
