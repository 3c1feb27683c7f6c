/*
 * Callbacks for a single question round: its notification, the teacher's stop status and the
 * synced results.
 */
package com.tortavo.classroomproto.inter;

import java.util.List;

import roomusermsg.Roomusermsg;

/**
 * Single-question callbacks. msgType is narrowed to an int.
 */
public interface OnQuestionListener {

    void questionNotify(long questionId, int msgType, int itemNum, int multiple, int showUserNum);

    void teacherQuestionStop(int status);

    /**
     * rightPercent arrives as a String, and the per-item counts stay generated ResultItem
     * messages.
     */
    void questionResultSync(long questionId, int msgType, List<Roomusermsg.QuestionResultSync.ResultItem> answerCountList, String rightPercent, int totalResult, int showUserNum);
}
