/*
 * Callbacks for multi-question rounds, giving a stop status or lists of generated Roomusermsg
 * question and result messages.
 */
package com.tortavo.classroomproto.inter;

import java.util.List;

import roomusermsg.Roomusermsg;

public interface OnMultiQuestionListener {

    void onTeacherMultiQuestionStop(int status);

    void onMultiQuestionNotify(List<Roomusermsg.QuestionNotify> questionNotify);

    void onMultiQuestionResultSync(List<Roomusermsg.QuestionResultSync> list);

}
