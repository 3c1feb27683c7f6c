package com.tortavo.xyandroidplayskd.data.bean;

import com.tortavo.classcommonlib.chooseoption.ResultItemBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The result of a recorded question for the viewer of the replay: resultList holds the right
 * options (1-based, as the question view numbers them), so the viewer's own answer is graded
 * against it.
 */
public class QuestionResult {
    private final int itemNum;
    private final int showUserNum;
    private final List<Integer> resultList;
    private boolean right;

    public QuestionResult(long questionId, int itemNum, int showUserNum, List<Integer> resultList) {
        this.itemNum = itemNum;
        this.showUserNum = showUserNum;
        this.resultList = resultList == null ? new ArrayList<Integer>() : resultList;
    }

    /** One item per option: whether (count 1, 100 %) the viewer chose it. */
    public List<ResultItemBean> createResultItemList(List<Long> userSelect) {
        HashSet<Long> chosen = new HashSet<>(userSelect == null ? new ArrayList<Long>() : userSelect);
        HashSet<Long> rightOnes = new HashSet<>();
        List<ResultItemBean> items = new ArrayList<>();
        for (int i = 0; i < itemNum; i++) {
            long option = i + 1;
            boolean isRight = resultList.contains((int) option);
            if (isRight) rightOnes.add(option);
            ResultItemBean item = new ResultItemBean();
            item.setQuestionIndex(i);
            item.setQuestionCount(chosen.contains(option) ? 1 : 0);
            item.setSelectPercent(chosen.contains(option) ? "100.0" : "0.0");
            items.add(item);
        }
        right = chosen.equals(rightOnes);
        return items;
    }

    /** "100.0" when the last graded answer was right, else "0.0". */
    public String getRightPercent() {
        return right ? "100.0" : "0.0";
    }

    /** Those who answered: the viewer. */
    public int getTotalResult() {
        return 1;
    }

    public int getShowUserNum() {
        return showUserNum;
    }
}
