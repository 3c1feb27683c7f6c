package com.tortavo.classroomproto.inter;

import java.util.List;

import roomusermsg.Roomusermsg;

/**
 * Single-question callbacks. bReset is passed as an int, not a boolean.
 */
public interface OnQuestionListener {

    void questionNotify(long result, int bReset, int questionNotify, int optionCount, int duration);

    void teacherQuestionStop(int type);

    void questionResultSync(long result, int bReset, List<Roomusermsg.QuestionResultSync.ResultItem> duration, String optionCount, int duration1, int playpause);
}
