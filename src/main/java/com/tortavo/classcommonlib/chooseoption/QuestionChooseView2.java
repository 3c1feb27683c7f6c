/*
 * Shows a question's answer options as a grid of buttons, tracks which options are selected, and
 * reports choices and paging through two listener interfaces. A questionNotify call stores the
 * question id, type, option count, choice mode and any earlier answers, then updateView rebuilds
 * the option list from QuestionData.msgTypeMap labels and refills the adapter. Option clicks go to
 * itemClick, which toggles selection and notifies the page listener; the submit buttons send the
 * 1-based numbers of the selected options to onSubmit. updateLayout picks which submit button is
 * visible from orientation and the multi-question flag, and resets the grid's column count.
 */
package com.tortavo.classcommonlib.chooseoption;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.adapter.BaseRecyclerAdapter;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.qxcchad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性问题
 */
public class QuestionChooseView2 extends BaseLayout {

    private Button chooseSubmitHor;
    private Button chooseSubmitVer;
    private Button chooseSubmitVer2;
    private ViewGroup chooseSubmitVerLayout;
    private TextView question_choose_title;

    private OnQuestionChooseListener onQuestionChooseListener;
    private OnQuestionPageListener onQuestionPageListener;
    private RecyclerView recyclerView;
    /**
     * Replaced with a new manager whenever the column count is recomputed in updateView or
     * updateLayout.
     */
    GridLayoutManager gridLayoutManager;
    private RelativeLayout recyclerRoot;

    public void setOnQuestionPageListener(OnQuestionPageListener onQuestionPageListener) {
        this.onQuestionPageListener = onQuestionPageListener;
    }

    public void setOnQuestionChooseListener(OnQuestionChooseListener onQuestionChooseListener) {
        this.onQuestionChooseListener = onQuestionChooseListener;
    }

    /**
     * msgType picks the label list in QuestionData.msgTypeMap; multiple is 0 for single choice and
     * any other value for multiple choice.
     */
    private int msgType = 0;
    private int itemNum = 2;
    private int multiple = 0;
    private boolean isVertical = false;
    private boolean isMutilQuestion = false;

    private long questionId;

    private List<ChooseBean> chooseBeanList;
    /**
     * Holds 1-based option numbers to show as already chosen; only the five-argument
     * questionNotify sets it, so the four-argument one keeps whatever list was set before.
     */
    private List<Long> answerList;

    private MyAdapter myAdapter;
    private TextView mutil_question_detail;
    private Button preBtn;
    private Button nextBtn;

    public QuestionChooseView2(Context context) {
        super(context);
    }

    public QuestionChooseView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionChooseView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        chooseSubmitHor = (Button) bindViewId(R.id.chooseSubmitHor);
        chooseSubmitVer = (Button) bindViewId(R.id.chooseSubmitVer);
        chooseSubmitVer2 = (Button) bindViewId(R.id.chooseSubmitVer2);
        chooseSubmitVerLayout = (ViewGroup) bindViewId(R.id.chooseSubmitVer_layout);
        preBtn = (Button) bindViewId(R.id.pre_btn);
        nextBtn = (Button) bindViewId(R.id.nex_btn);
        preBtn.setSelected(false);
        nextBtn.setSelected(false);
        mutil_question_detail = (TextView) bindViewId(R.id.mutil_question_detail);
        recyclerRoot = (RelativeLayout) bindViewId(R.id.recycle_root);
        question_choose_title = (TextView) bindViewId(R.id.question_choose_title);

        recyclerView = findViewById(R.id.recycler_view);
        // Single-column placeholder; updateView below replaces it with a grid sized by
        // getSpanCount.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        myAdapter = new MyAdapter(getContext());
        recyclerView.setAdapter(myAdapter);
        // Runs with the defaults msgType 0 and itemNum 2, so msgTypeMap needs an entry for 0 with
        // at least two labels when the view is built.
        updateView();
        updateLayout();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_questionchoose2;
    }

    @Override
    protected void initData() {
        // reSet dereferences myAdapter, so initView must have created the adapter before this
        // runs.
        reSet();
        initEvent();
    }

    /**
     * 设置是否为多道测试题
     *
     * @param isMutilQuestion
     */
    public void setMutilQuestion(boolean isMutilQuestion) {
        this.isMutilQuestion = isMutilQuestion;
    }

    private void initEvent() {
        chooseSubmitHor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onQuestionChooseListener != null) {
                    // An empty selection shows a toast and sends nothing.
                    if (getSelectList().size() == 0) {
                        showToast("请先选择答案");
                        return;
                    }
                    onQuestionChooseListener.onSubmit(questionId, msgType, getSelectList());
                }
            }
        });
        chooseSubmitVer2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sumbitQuestion();
            }
        });
        chooseSubmitVer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sumbitQuestion();
            }
        });
        preBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQuestionPageListener != null) {
                    onQuestionPageListener.onPrePage();
                }
            }
        });
        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQuestionPageListener != null) {
                    onQuestionPageListener.onNextPage();
                }
            }
        });

    }

    private void sumbitQuestion() {
        // In multi-question mode the submit sends id 0, type 0 and a null list without checking
        // the selection, so the listener must accept a null list.
        if (!isMutilQuestion) {
            if (onQuestionChooseListener != null) {
                if (getSelectList().size() == 0) {
                    showToast("请先选择答案");
                    return;
                }
                onQuestionChooseListener.onSubmit(questionId, msgType, getSelectList());
            }
        } else if (onQuestionChooseListener != null) {
            onQuestionChooseListener.onSubmit(0, 0, null);
        }
    }

    /**
     * Builds the result from selection flags, not from the adapter; with the first and third of
     * four options selected it returns [1, 3]. Requires chooseBeanList, which updateView sets.
     */
    public List<Long> getSelectList() {
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < chooseBeanList.size(); i++) {
            if (chooseBeanList.get(i).isSelected()) {
                list.add(i + 1L);
            }
        }
        return list;
    }


    /**
     * 重置
     */
    public void reSet() {
        myAdapter.clear();
    }

    /**
     * Clears every flag before a single-choice click; does nothing before any option list exists.
     */
    private void reSetStatus() {
        if (chooseBeanList == null)
            return;
        for (int i = 0; i < chooseBeanList.size(); i++) {
            chooseBeanList.get(i).setSelected(false);
        }
    }

    private void updateView() {

        if (!isMutilQuestion) {
            mutil_question_detail.setVisibility(GONE);
            if (multiple == 0)
                question_choose_title.setText("老师发起问答，请作答(单选)");
            else
                question_choose_title.setText("老师发起问答，请作答(多选)");
        } else {
            question_choose_title.setText("老师发起小测验，请作答");
            mutil_question_detail.setVisibility(VISIBLE);
        }

        reSet();

        // The label list must have at least itemNum entries, or get(i) throws
        // IndexOutOfBoundsException.
        List<String> strings = QuestionData.msgTypeMap.get(msgType);
        chooseBeanList = new ArrayList<>();
        for (int i = 0; i < itemNum; i++) {
            ChooseBean bean = new ChooseBean(strings.get(i));
            // i + 1 converts the 0-based loop index to the 1-based numbering used in answerList
            // and getSelectList.
            if (isAnswerSelected(i + 1))
                bean.setSelected(true);
            chooseBeanList.add(bean);
        }

        gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount(itemNum));
        recyclerView.setLayoutManager(gridLayoutManager);
        // The beans are new objects each time, so earlier selections are lost unless answerList
        // marks them again.
        myAdapter.clear();
        myAdapter.addAll(chooseBeanList);

    }

    /**
     * 设置对应的选项
     */
    public void questionNotify(long questionId, int msgType, int itemNum, int multiple) {

        this.questionId = questionId;
        this.msgType = msgType;
        this.itemNum = itemNum;
        this.multiple = multiple;
        // Types 0 and 1 always get exactly two options, whatever itemNum was passed; for example
        // itemNum 4 with msgType 1 shows two buttons.
        if (this.msgType == 0 || this.msgType == 1)
            this.itemNum = 2;
        updateView();
    }

    public void questionNotify(long questionId, int msgType, int itemNum, int multiple, List<Long> answerList) {

        this.questionId = questionId;
        this.msgType = msgType;
        this.itemNum = itemNum;
        this.multiple = multiple;
        if (this.msgType == 0 || this.msgType == 1)
            this.itemNum = 2;
        this.answerList = answerList;
        updateView();
    }

    /**
     * In single-choice mode every flag is cleared first, so the toggle always ends true: clicking
     * the already selected option keeps it selected. In multiple-choice mode the toggle flips only
     * the clicked option.
     */
    private void itemClick(ChooseBean bean) {
        if (multiple == 0) {
            reSetStatus();
            bean.setSelected(!bean.isSelected());
        } else {
            bean.setSelected(!bean.isSelected());
        }
        // Rebinds every button so the cleared flags of the other options are shown as well.
        myAdapter.notifyDataSetChanged();

        if (onQuestionPageListener != null) {
            onQuestionPageListener.onItemClick();
        }
    }

    /**
     * Horizontally all options sit in one row, and 0 maps to 1 because GridLayoutManager needs at
     * least one column. Vertically 4 items give a 2x2 grid and 5 give 3 columns with rows of 3 and
     * 2; counts above 6 use 6 columns.
     */
    private int getSpanCount(int itemCount) {
        if (!isVertical) {
            if (itemCount == 0)
                return 1;
            return itemCount;
        }
        if (itemCount == 1)
            return 1;
        if (itemCount == 2)
            return 2;
        if (itemCount == 3 || itemCount == 5 || itemCount == 6)
            return 3;
        if (itemCount == 4)
            return 2;
        return 6;
    }

    public void setVertial(boolean isVertial) {
        // Skips the relayout when the orientation is unchanged.
        if (this.isVertical == isVertial)
            return;
        this.isVertical = isVertial;
        updateLayout();
    }

    public void updateLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerRoot.getLayoutParams();
        // Multi-question mode always shows the layout with page buttons; otherwise the vertical or
        // the horizontal submit button shows, depending on orientation.
        if (isVertical) {
            if (!isMutilQuestion) {
                chooseSubmitVer.setVisibility(View.VISIBLE);
                chooseSubmitHor.setVisibility(View.GONE);
                chooseSubmitVerLayout.setVisibility(View.GONE);
            } else {
                chooseSubmitVerLayout.setVisibility(View.VISIBLE);
                chooseSubmitVer.setVisibility(View.GONE);
                chooseSubmitHor.setVisibility(View.GONE);
            }
        } else {
            if (!isMutilQuestion) {
                chooseSubmitVerLayout.setVisibility(View.GONE);
                chooseSubmitVer.setVisibility(View.GONE);
                chooseSubmitHor.setVisibility(View.VISIBLE);
            } else {
                chooseSubmitVerLayout.setVisibility(View.VISIBLE);
                chooseSubmitVer.setVisibility(View.GONE);
                chooseSubmitHor.setVisibility(View.GONE);
            }
        }
        // The column count depends on isVertical, so the grid is rebuilt whenever orientation
        // changes.
        gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount(itemNum));
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshView();
    }

    public void refreshView() {
        if (myAdapter != null)
            myAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the adapter but keeps chooseBeanList, so getSelectList still reports the last
     * options.
     */
    public void cleanData() {
        if (myAdapter != null)
            myAdapter.clear();
    }

    public long getQuestionId() {
        return questionId;
    }

    private class MyAdapter extends BaseRecyclerAdapter<ChooseBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_questionchoose, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, final ChooseBean item, int position) {

            // The cast holds because onCreateDefaultViewHolder always creates a BaseViewHolder.
            BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
            AppCompatButton button = baseViewHolder.getView(R.id.question_choose_btn);
            button.setText(item.getName());
            button.setSelected(item.isSelected());

            // Set on every bind so a recycled button acts on the item it now shows, not the one it
            // was first bound to.
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    itemClick(item);
                }
            });
        }
    }

    /**
     * list holds 1-based option numbers, or is null when a multi-question submit is sent.
     */
    public interface OnQuestionChooseListener {
        void onSubmit(long questionId, int msgType, List<Long> list);
    }

    public interface OnQuestionPageListener {
        void onPrePage();

        void onNextPage();

        /**
         * Called after every option toggle, once the adapter has been notified.
         */
        void onItemClick();
    }

    /**
     * Selected state marks a page button as usable: pre is selected unless on the first page, next
     * unless on the last. For position 0, allNum 5 and single choice the text reads "1.单选题，共5题。".
     */
    public void setPageBtnStatus(boolean isFirstPage, boolean isLastPage, boolean isSubmitted, int allNum, int position) {
        preBtn.setSelected(!isFirstPage);
        nextBtn.setSelected(!isLastPage);
        chooseSubmitVer2.setSelected(isSubmitted);
        String type = multiple == 0 ? "单选题" : "多选题";
        mutil_question_detail.setText((position + 1) + "." + type + "，共" + allNum + "题。");
    }

    public boolean isAnswerSelected(int position) {
        if (answerList == null || answerList.size() == 0)
            return false;
        for (Long index : answerList) {
            // Each Long is unboxed and compared numerically with the 1-based position.
            if (index == position)
                return true;
        }
        return false;
    }

}
