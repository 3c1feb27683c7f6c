package com.tortavo.classcommonlib.chooseoption;

/**
 * One option's result: how many chose it and what share. Items sort by option index, the order
 * in which the result view gives them their letters.
 */
public class ResultItemBean implements Comparable<ResultItemBean> {
    private int questionCount;
    private int questionIndex;
    private String selectPercent;
    private String letter;

    public void setIsResult(int isResult) {
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public String getSelectPercent() {
        return selectPercent;
    }

    public void setSelectPercent(String selectPercent) {
        this.selectPercent = selectPercent;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    @Override
    public int compareTo(ResultItemBean o) {
        return Integer.compare(questionIndex, o.questionIndex);
    }
}
