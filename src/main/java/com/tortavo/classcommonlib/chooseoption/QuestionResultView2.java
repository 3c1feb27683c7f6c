/*
 * Shows answer statistics for one choice question: how many submitted, the correct rate, and a
 * grid with one circle per option. questionResultSync stores the data, and updateView then fills
 * the text views, gives each option a letter from QuestionData.msgTypeMap, refills the adapter and
 * rebuilds the grid's span count. setVertial and updateLayout move the grid root relative to
 * result_ll and recompute columns, while refreshView posts an adapter refresh to the main thread.
 * In multi-question mode, previous/next buttons forward clicks to OnQuestionPageListener, and the
 * caller reports the new page back through setPageBtnStatus, which needs the views bound in
 * initView.
 */
package com.tortavo.classcommonlib.chooseoption;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.base.adapter.BaseRecyclerAdapter;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.qxcchad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 答题结果2
 */
public class QuestionResultView2 extends BaseLayout {
    /** 学生提交用户数 */
    private TextView submitNumTv;
    /** 正确率 */
    private TextView rightNumTv;
    /** 展示数据布局 */
    private RelativeLayout recyclerRoot;
    /** 答案RecyclerView */
    private RecyclerView recyclerView;
    /** 网格布局管理 */
    private GridLayoutManager gridLayoutManager;
    /** 适配器 */
    private MyAdapter myAdapter;
    /** 类型 */
    private int msgType;
    /** 结果数据 */
    private List<ResultItemBean> answerCount;
    /** 正确率 */
    private String rightPercent;
    /** 总数据 */
    private int totalResult;
    /**
     * A value of 1 shows the submit count and its two labels and is passed to every circle; any
     * other value hides the count views.
     */
    private int showNum;
    private TextView submitNumLabel;
    private TextView submitNumLabel2;
    private Handler handler;
    /**
     * Picks both the column rule in getSpanCount and whether the grid root is anchored below
     * result_ll; false means one row with one column per option.
     */
    private boolean isVertical = false;
    private ViewGroup questionResultBtnLayout;
    private Button preBtn;
    private Button nextBtn;



    public void setOnQuestionPageListener(OnQuestionPageListener onQuestionPageListener) {
        this.onQuestionPageListener = onQuestionPageListener;
    }

    /**
     * The view never changes page itself: the caller loads the other question and then calls
     * questionResultSync and setPageBtnStatus.
     */
    public interface OnQuestionPageListener{
         void onPrePage();
         void onNextPage();
    }

    public QuestionResultView2(Context context) {
        super(context);
    }

    public QuestionResultView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionResultView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Kept in a field so a value set before initView is still applied when the views are bound.
     */
    private boolean isMutilQuestion = false;
    private TextView mutil_question_detail;
    private OnQuestionPageListener  onQuestionPageListener;
    /**
     * The per-question heading always copies the button row's visibility, so both appear only in
     * multi-question mode; null checks let this run before initView, which reapplies the stored
     * flag.
     */
    public void setMutilQuestion(boolean question) {
        this.isMutilQuestion = question;
        if (questionResultBtnLayout != null){
            questionResultBtnLayout.setVisibility(isMutilQuestion ?VISIBLE:GONE);
        }

        if (mutil_question_detail != null){
            mutil_question_detail.setVisibility(questionResultBtnLayout.getVisibility());
        }
    }

    @Override
    protected void initView() {
        submitNumLabel = (TextView) bindViewId(R.id.submit_num_label);
        submitNumLabel2 = (TextView) bindViewId(R.id.submit_num_label2);
        submitNumTv = (TextView) bindViewId(R.id.submit_num_value);
        rightNumTv = (TextView) bindViewId(R.id.right_num_value);
        recyclerRoot = (RelativeLayout) bindViewId(R.id.result_recycler_root);
        recyclerView = (RecyclerView) bindViewId(R.id.result_recycler_view);
        // Starts with one column; updateView replaces the manager once the option count is known.
        gridLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        myAdapter = new MyAdapter(getContext());
        recyclerView.setAdapter(myAdapter);
        questionResultBtnLayout= (ViewGroup) bindViewId(R.id.questionResultbtn_view);

        mutil_question_detail = (TextView) bindViewId(R.id.right_num_label);
        questionResultBtnLayout.setVisibility(isMutilQuestion ?VISIBLE:GONE);
        mutil_question_detail.setVisibility(questionResultBtnLayout.getVisibility());
        preBtn= (Button) bindViewId(R.id.pre_btn);
        nextBtn= (Button) bindViewId(R.id.nex_btn);

        // Unselected means a page exists that way, so both directions start available until
        // setPageBtnStatus says otherwise.
        preBtn.setSelected(false);
        nextBtn.setSelected(false);
        // Bound to the main looper so refreshView can be called from any thread and still touch
        // the adapter on the UI thread.
        handler = new Handler(Looper.getMainLooper());

        // Applies the current isVertical rule before any data arrives; answerCount is still null
        // here, so the single-column manager is kept.
        updateLayout();


        preBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQuestionPageListener != null){
                    onQuestionPageListener.onPrePage();
                }
            }
        });


        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onQuestionPageListener != null){
                    onQuestionPageListener.onNextPage();
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_questionresult2;
    }

    @Override
    protected void initData() {
        reSet();
    }

    /***
     * type 类型
     * answerCount 答题结果数据
     * rightPercent 正确率
     * totalresult 总作答人数
     */
    public void questionResultSync(int type, List<ResultItemBean> answerCount, String rightPercent, int totalResult,int showNum) {
        // All fields are stored before updateView because it reads every one of them, and
        // updateLayout later reuses answerCount for its span count.
        this.msgType = type;
        this.answerCount = answerCount;
        this.rightPercent = rightPercent;
        this.totalResult = totalResult;
        this.showNum = showNum;
        updateView();
    }
    /**
     * 刷新布局
     */
    private void updateView() {
        // Any exception, for example a null answerCount, is printed and the remaining steps are
        // skipped, so the view may be left partly updated.
        try {
            submitNumTv.setVisibility(showNum == 1?VISIBLE:GONE);
            submitNumLabel.setVisibility(showNum == 1?VISIBLE:GONE);
            submitNumLabel2.setVisibility(showNum == 1?VISIBLE:GONE);
            // Converted to a String because setText(int) would treat the number as a resource id.
            submitNumTv.setText("" + totalResult);
            rightNumTv.setText(rightPercent + "%");
            // Letters come from the list mapped to this message type; an unknown type, or options
            // past the list's end (a 5th option with a 4-letter list), keep whatever letter the
            // bean already had.
            List<String> abcdList = QuestionData.msgTypeMap.get(msgType);
            for (int i = 0; i < answerCount.size(); i++) {
                if (abcdList != null && abcdList.size() > i) {
                    ResultItemBean item = answerCount.get(i);
                    // Writes into the caller's beans, not copies.
                    item.setLetter(abcdList.get(i));
                }
            }
            myAdapter.clear();
            myAdapter.addAll(answerCount);
            // A new manager is needed because the option count can change between syncs;
            // horizontal with 4 options gives 4 columns in one row.
            gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount(answerCount.size()));
            recyclerView.setLayoutManager(gridLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reSet() {
        myAdapter.clear();
    }

    /**
     * Horizontal gives one column per option, with 0 mapped to 1 because a grid needs at least one
     * span. Vertical: 1→1, 2→2, 4→2 (a 2×2 block), 3, 5 or 6→3, anything else, including 0 and
     * more than 6, →6; for example 5 options give 3 columns over 2 rows.
     */
    private int getSpanCount(int size) {
        if (!isVertical) {
            return size == 0 ? 1 : size;
        } else {
            if (size == 1) {
                return 1;
            } else if (size == 2) {
                return 2;
            } else if (size == 3 || size == 5 || size == 6) {
                return 3;
            } else if (size == 4) {
                return 2;
            } else {
                return 6;
            }
        }
    }

    public void setVertial(boolean isVertial) {
        // Same orientation means nothing to rebuild.
        if (isVertical == isVertial) {
            return;
        }
        this.isVertical = isVertial;
        updateLayout();
    }


    public void  updateLayout() {
        if (recyclerRoot == null) {
            return;
        }
        // The cast relies on the grid root sitting inside a RelativeLayout. Vertical drops the
        // BELOW rule so the grid is no longer placed under result_ll; horizontal restores it.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerRoot.getLayoutParams();
        if (isVertical) {
            layoutParams.removeRule(RelativeLayout.BELOW);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.result_ll);
        }

        // Before the first sync answerCount is null, so the existing manager is kept.
        if (answerCount != null) {
            gridLayoutManager = new GridLayoutManager(getContext(), getSpanCount(answerCount.size()));
        }
        recyclerView.setLayoutManager(gridLayoutManager);
        refreshView();
    }

    public void refreshView() {
        if (handler == null) {
            return;
        }
        // Posted rather than called directly, so the refresh runs on the main thread after the
        // layout manager swap.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The selected state marks a direction with no further page. The heading shows currentPage plus
     * one, so a currentPage of 0 gives question 1.
     */
    public void setPageBtnStatus(boolean hasPre, boolean hasNext, int currentPage, int maxCount) {
        // Selected marks a direction with no further page.
        preBtn.setSelected(!hasPre);
        nextBtn.setSelected(!hasNext);


        // The heading reads "question N correct rate:".
        mutil_question_detail.setText("第"+(currentPage+1)+"题正确率：");
    }

    /**
     * Builds one item_questionresult cell per option and fills its CircleChooseView.
     */
    private class MyAdapter extends BaseRecyclerAdapter<ResultItemBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_questionresult, parent, false);
            return new BaseViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(RecyclerView.ViewHolder holder, ResultItemBean data, int position) {
            CircleChooseView circleChooseView = ((BaseViewHolder) holder).getView(R.id.circle_choose_view);
            circleChooseView.setPercent(data.getSelectPercent());
            circleChooseView.setPersonNum(data.getQuestionCount());
            String selectPercent = data.getSelectPercent();
            // The percent string must parse as a float (e.g. "25.5" → 25.5f progress); a null or
            // non-numeric value throws here.
            circleChooseView.setProgress(Float.parseFloat(selectPercent));
            // showNum is read at bind time, so a later refresh picks up a changed value.
            circleChooseView.setShowNum(showNum);
            circleChooseView.setLetter(data.getLetter());
        }
    }

    /**
     * Same effect as reSet, but null-checked so it is usable before initView has created the
     * adapter.
     */
    public void cleanData() {
        if (myAdapter != null) {
            myAdapter.clear();
        }
    }
}
