/*
 * Shows a teacher's question as a grid of option buttons and reports the student's chosen options.
 * questionNotify stores the question's id, type, option count and single/multiple mode, and
 * updateView rebuilds the ChooseBean list from the labels in QuestionData.msgTypeMap. MyAdapter
 * draws one button per bean, and each click goes through itemClick to update selection flags. The
 * submit buttons send the selected 1-based option numbers to OnQuestionChooseListener, while the
 * previous and next buttons only forward to OnQuestionPageListener. setVertial and
 * setMutilQuestion decide which submit button shows and how many grid columns are used.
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

public class QuestionMutilChooseView extends BaseLayout {

    private RecyclerView recyclerView;
    /**
     * Replaced with a new instance whenever the column count is recomputed, in updateView and in
     * updateLayout.
     */
    GridLayoutManager gridLayoutManager;
    private MyAdapter myAdapter;
    /**
     * Built by updateView, which initView calls. Index i holds option number i + 1 as reported by
     * getSelectList and checked by isAnswerSelected.
     */
    private List<ChooseBean> chooseBeanList;
    private Button chooseSubmitHor, chooseSubmitVer, chooseSubmitVer2, preBtn, nextBtn;
    private ViewGroup chooseSubmitVerLayout;
    //是否是垂直布局
    private boolean isVertical;
    /**
     * Only stored here and returned unchanged in onSubmit and getQuestionId.
     */
    private long questionId;
    //试题类型
    private int msgType = 0;
    //选项数量
    private int itemNum = 2;
    //是否多选 0：单选 1：多选
    private int multiple = 0;
    //是否是多题
    private boolean isMutilQuestion = false;


    private TextView mutil_question_detail, question_choose_title;
    private RelativeLayout recyclerRoot;
    /**
     * Only the five-argument questionNotify sets this, so the four-argument version keeps whatever
     * list was set last.
     */
    private List<Long> answerList;

    //提交答案监听
    public interface OnQuestionChooseListener {
        /**
         * selectList holds 1-based option numbers, for example [1, 3] for A and C. In
         * multi-question mode this is called with 0, 0 and null instead.
         */
        void onSubmit(long questionId, int msgType, List<Long> selectList);
    }

    //问题页面变化监听事件
    public interface OnQuestionPageListener {
        void onPrePage();

        void onNextPage();

        void onItemClick();
    }

    private OnQuestionPageListener onQuestionPageListener;
    private OnQuestionChooseListener onQuestionChooseListener;

    public void setOnQuestionPageListener(OnQuestionPageListener onQuestionPageListener) {
        this.onQuestionPageListener = onQuestionPageListener;
    }

    public void setOnQuestionChooseListener(OnQuestionChooseListener onQuestionChooseListener) {
        this.onQuestionChooseListener = onQuestionChooseListener;
    }

    public QuestionMutilChooseView(Context context) {
        super(context);
    }

    public QuestionMutilChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionMutilChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // A one-column placeholder that updateView and updateLayout replace right away with a
        // manager sized for the options.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        myAdapter = new MyAdapter(getContext());
        recyclerView.setAdapter(myAdapter);
        // updateView first builds the option list, then updateLayout picks the visible submit
        // button and sets the column count again for the current orientation.
        updateView();
        updateLayout();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_questionmutilchoose;
    }

    @Override
    protected void initData() {
        // Clears only the adapter's items. chooseBeanList keeps its beans, so getSelectList still
        // reads them.
        reSet();
        initEvent();
    }

    //设置是否为多题组合
    public void setMutilQuestion(boolean isMutilQuestion) {
        this.isMutilQuestion = isMutilQuestion;
    }


    private void initEvent() {
        // Unlike the vertical buttons, this button ignores isMutilQuestion and always sends the
        // current question's selection. With no listener set, it does nothing and shows no toast.
        chooseSubmitHor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onQuestionChooseListener != null) {
                    // getSelectList builds a new list on each call, so the selection is computed
                    // once for this check and again for the callback.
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

    //点击提交按钮，判断是否选择了答案
    private void sumbitQuestion() {
        // In single-question mode an empty selection stops the submit with a toast. In
        // multi-question mode the click is passed on with no selection check.
        if (!isMutilQuestion) {
            if (onQuestionChooseListener != null) {
                if (getSelectList().size() == 0) {
                    showToast("请先选择答案");
                    return;
                }
                onQuestionChooseListener.onSubmit(questionId, msgType, getSelectList());
            }
        } else if (onQuestionChooseListener != null) {
            //多题模式下不传题目信息和选择结果
            onQuestionChooseListener.onSubmit(0, 0, null);
        }
    }

    //选择的答案。选项默认从1开始，即选项A为1,B为2以此类推
    public List<Long> getSelectList() {
        List<Long> list = new ArrayList<>();
        // Example: with four options where B and D are selected, the loop adds 2 and 4, giving [2,
        // 4].
        for (int i = 0; i < chooseBeanList.size(); i++) {
            if (chooseBeanList.get(i).isSelected()) {
                list.add((long) i + 1);
            }
        }
        return list;
    }

    public void reSet() {
        myAdapter.clear();
    }

    /**
     * Clears the flags without notifying the adapter; itemClick refreshes the list after it calls
     * this.
     */
    private void reSetStatus() {
        if (chooseBeanList == null) {
            return;
        }
        for (int i = 0; i < chooseBeanList.size(); i++) {
            chooseBeanList.get(i).setSelected(false);
        }
    }


    private void updateView() {
        if (!isMutilQuestion) {
            mutil_question_detail.setVisibility(View.GONE);
            if (multiple == 0) {
                question_choose_title.setText("老师发起问答，请作答(单选)");
            } else {
                question_choose_title.setText("老师发起问答，请作答(多选)");
            }
        } else {
            question_choose_title.setText("老师发起小测验，请作答");
            mutil_question_detail.setVisibility(View.VISIBLE);
        }
        // The adapter is emptied before the labels are looked up, so a rebuild starts without the
        // old buttons.
        reSet();
        // Labels come by msgType, and the list must hold at least itemNum entries, because the
        // loop below calls get(i) for every i below itemNum.
        List<String> stringList = QuestionData.msgTypeMap.get(msgType);
        chooseBeanList = new ArrayList<>();
        for (int i = 0; i < itemNum; i++) {
            ChooseBean chooseBean = new ChooseBean(stringList.get(i));
            //根据 answerList 设置选项的选中状态
            if(isAnswerSelected(i+1)){
                chooseBean.setSelected(true);
            }
            chooseBeanList.add(chooseBean);
        }
        //刷新layoutManager
        gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount(itemNum));
        recyclerView.setLayoutManager(gridLayoutManager);
        myAdapter.clear();
        myAdapter.addAll(chooseBeanList);
    }

    public void questionNotify(long questionId, int msgType, int itemNum, int multiple) {
        this.questionId = questionId;
        this.msgType = msgType;
        this.itemNum = itemNum;
        this.multiple = multiple;
        // Types 0 and 1 always get two options, whatever itemNum the caller passes.
        if (msgType == 0 || msgType == 1) {
            this.itemNum = 2;
        }
        updateView();
    }

    //带已选答案，用于恢复选中状态
    public void questionNotify(long questionId, int msgType, int itemNum, int multiple, List<Long> answerList) {
        this.questionId = questionId;
        this.msgType = msgType;
        this.itemNum = itemNum;
        this.multiple = multiple;
        if (msgType == 0 || msgType == 1) {
            this.itemNum = 2;
        }
        // Stored before updateView so the rebuilt beans pick up the restored selection.
        this.answerList = answerList;
        updateView();
    }

    private void itemClick(ChooseBean chooseBean) {
        // Single choice: every flag is cleared first and then the clicked bean is toggled from
        // false to true. Clicking the already selected option therefore keeps it selected.
        // Multiple choice toggles only the clicked bean.
        if (multiple == 0) {
            reSetStatus();
            chooseBean.setSelected(!chooseBean.isSelected());
        } else {
            chooseBean.setSelected(!chooseBean.isSelected());
        }
        // Redraws every button, because single choice may have cleared flags on other rows.
        myAdapter.notifyDataSetChanged();
        if (onQuestionPageListener != null) {
            onQuestionPageListener.onItemClick();
        }
    }

    /**
     * Horizontal mode puts all options in one row, and zero options still gets one column because
     * a grid needs at least one. Vertical mode uses fixed widths: for example, five options give
     * three columns, so the rows hold 3 and then 2. Four options give a 2 by 2 grid, and any count
     * above six gives six columns.
     */
    private int getSpanCount(int itemNum) {
        if (!isVertical) {
            return itemNum == 0 ? 1 : itemNum;
        }
        if (itemNum == 1) {
            return 1;
        }
        if (itemNum == 2) {
            return 2;
        }
        if (itemNum == 3 || itemNum == 5 || itemNum == 6) {
            return 3;
        }
        if (itemNum == 4) {
            return 2;
        }
        return 6;
    }


    private class MyAdapter extends BaseRecyclerAdapter<ChooseBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_questionchoose, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, ChooseBean item, int position) {
            // The listener is set again on each bind and captures the bound item, so a recycled
            // view always toggles the bean it currently shows.
            View view = ((BaseViewHolder) holder).getView(R.id.question_choose_btn);
            ((AppCompatButton) view).setText(item.getName());
            ((AppCompatButton) view).setSelected(item.isSelected());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick(item);
                }
            });
        }
    }

    public void setVertial(boolean isVertial) {
        // Returns early when nothing changed, which avoids rebuilding the layout manager.
        if (isVertical == isVertial) {
            return;
        }
        this.isVertical = isVertial;
        updateLayout();
    }


    public void updateLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerRoot.getLayoutParams();
        // In multi-question mode only chooseSubmitVerLayout shows, whatever the orientation.
        // Otherwise vertical uses chooseSubmitVer and horizontal uses chooseSubmitHor.
        if (isVertical) {
            if (!isMutilQuestion) {
                chooseSubmitVer.setVisibility(VISIBLE);
                chooseSubmitHor.setVisibility(GONE);
                chooseSubmitVerLayout.setVisibility(GONE);
            } else {
                chooseSubmitVerLayout.setVisibility(VISIBLE);
                chooseSubmitVer.setVisibility(GONE);
                chooseSubmitHor.setVisibility(GONE);
            }
        } else {
            if (!isMutilQuestion) {
                chooseSubmitVerLayout.setVisibility(GONE);
                chooseSubmitVer.setVisibility(GONE);
                chooseSubmitHor.setVisibility(VISIBLE);
            } else {
                chooseSubmitVerLayout.setVisibility(VISIBLE);
                chooseSubmitVer.setVisibility(GONE);
                chooseSubmitHor.setVisibility(GONE);
            }
        }

        //刷新layoutManager
        gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount(itemNum));
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshView();
    }


    public void refreshView() {
        // Guarded because myAdapter exists only after initView has run.
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    public void cleanData() {
        if (myAdapter != null) {
            myAdapter.clear();
        }
    }

    public long getQuestionId() {
        return questionId;
    }

    //更改列表翻页按钮状态
    public void setPageBtnStatus(boolean firstPage,boolean lastPage ,boolean isAllSelect,int size,int position) {
        // A button's selected state is true when there is a page in its direction; the submit
        // button's selected state follows isAllSelect.
        preBtn.setSelected(!firstPage);
        nextBtn.setSelected(!lastPage);
        chooseSubmitVer2.setSelected(isAllSelect);
        String title =multiple== 0 ? "单选题" :"多选题";

        // Example: position 0, size 5 and single choice give "1.单选题，共5题。".
        mutil_question_detail.setText((position+1) + "."+title+"，共" + size + "题。");
    }

    /**
     * num is 1-based. A null or empty answerList means nothing gets restored, and each long is
     * compared with the int after widening.
     */
    public boolean isAnswerSelected(int num) {
        if (answerList == null) {
            return false;
        }
        if (answerList.size() == 0) {
            return false;
        }
        for (long i : answerList) {
            if (i == num) {
                return true;
            }
        }
        return false;
    }
}
