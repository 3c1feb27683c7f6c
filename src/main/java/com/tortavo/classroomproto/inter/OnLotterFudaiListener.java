/*
 * Callbacks for the lucky-bag lottery; every method carries lotteryId, so a receiver can tie the
 * start broadcast, open result, winners, status, user counts and stop to the same draw.
 */
package com.tortavo.classroomproto.inter;

import java.util.List;

/**
 * Lucky-bag lottery (272-280). Called on the socket thread.
 */
public interface OnLotterFudaiListener {
    void onTeacherLotteryFudaiBC(long lotteryId, long times, String chatMsg, String lotteryInfo, String imgUrl);

    void onUserLotteryFudaiOpenRs(long lotteryId, long code);

    void onUserLotteryFudaiSelectNotify(long lotteryId, List<String> userNames, List<String> userIds);

    void onUserLotteryFudaiStatusNotify(long lotteryId, long status);

    void onUserLotteryFudaiInfoNotify(long lotteryId, long userNum);

    void onUserLotteryFudaiStopBC(long lotteryId);
}
