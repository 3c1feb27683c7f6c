/*
 * Drives a QuestionView through a choice question. questionNotify sets the question, an option
 * button is tapped and submit pressed, and the listener receives the question ID, the type and the
 * chosen options. The view then switches from the choice panel to the result panel, and
 * questionResultSync fills it with percentages per option, the submit count and the right rate.
 * The child helper idles the main looper before reading a RecyclerView child, so rows exist by the
 * time they are clicked.
 */
package com.tortavo.classcommonlib.chooseoption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavo.classcommonlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionViewTest {

    private QuestionView questionView;
    private final List<Object> submitted = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        questionView = new QuestionView(activity, null);
        activity.setContentView(questionView);
        questionView.setOnQuestionViewListener(new QuestionView.OnQuestionViewListener() {
            @Override
            public void onSubmit(long questionId, int type, List<Long> data) {
                // The three arguments are flattened into one list, so a whole submission compares
                // with a single assertEquals.
                submitted.addAll(Arrays.asList(questionId, type, data));
            }
        });
    }

    private View child(int recyclerId, int index) {
        // Idling first lets a pending adapter update lay out the rows; getChildAt returns null for
        // a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) questionView.findViewById(recyclerId)).getChildAt(index);
    }

    private static ResultItemBean result(int index, String percent, int count) {
        ResultItemBean bean = new ResultItemBean();
        bean.setQuestionIndex(index);
        bean.setSelectPercent(percent);
        bean.setQuestionCount(count);
        return bean;
    }

    @Test
    public void anAnswerIsSubmittedAndTheClassResultShown() {
        // Question 7 with 4 options; the third one is labelled C, so options are lettered from A.
        questionView.questionNotify(7, 2, 4, 0);
        questionView.showChooseView();
        TextView third = child(R.id.recycler_view, 2).findViewById(R.id.question_choose_btn);
        assertEquals("C", third.getText().toString());
        third.performClick();
        questionView.findViewById(R.id.chooseSubmitHor).performClick();

        // Choosing the third option submits 3L, so options are numbered from 1 in the submitted
        // data.
        assertEquals(Arrays.asList(7L, 2, Arrays.asList(3L)), submitted);
        assertEquals(View.GONE, questionView.findViewById(R.id.question_choose_view).getVisibility());
        assertEquals(View.VISIBLE, questionView.findViewById(R.id.question_result_view).getVisibility());

        // Results are given per option with a 1-based index; the third one, at 50.0 percent, is
        // shown on row C.
        questionView.questionResultSync(2, Arrays.asList(result(1, "20.0", 2), result(2, "30.0", 3),
                result(3, "50.0", 5)), "50", 10, 1);
        assertEquals("C 50.0%", child(R.id.result_recycler_view, 2).getContentDescription().toString());
        // 10 is shown as the submit count, and "50" is shown as the right rate with a percent sign
        // added.
        assertEquals("10", ((TextView) questionView.findViewById(R.id.submit_num_value)).getText().toString());
        assertEquals("50%", ((TextView) questionView.findViewById(R.id.right_num_value)).getText().toString());
    }

    @Test
    public void nothingIsSubmittedWithoutAnAnswerAndSingleChoiceKeepsOneOption() {
        questionView.questionNotify(8, 2, 3, 0);
        // Submitting with nothing chosen reports nothing.
        questionView.findViewById(R.id.chooseSubmitHor).performClick();
        assertEquals(0, submitted.size());

        child(R.id.recycler_view, 0).findViewById(R.id.question_choose_btn).performClick();
        // Tapping a second option in a type-2 question replaces the first, so only option 2 is
        // submitted.
        child(R.id.recycler_view, 1).findViewById(R.id.question_choose_btn).performClick();
        questionView.findViewById(R.id.chooseSubmitHor).performClick();
        assertEquals(Arrays.asList(8L, 2, Arrays.asList(2L)), submitted);
    }
}
