package com.tortavo.classroomproto.inter;

import java.util.List;

import roomusermsg.Roomusermsg;

/**
 * Lottery callbacks. lotteryResultRs takes an int result, while the others take a long lottery id.
 */
public interface OnLotteryListener {
    void lotteryNotifyBC(long lotteryId, int exVal);

    void lotteryMessageNotify(long lotteryId, int userCount, List<Roomusermsg.LotteryMessageNotify.LotteryUsers> list);

    void lotteryStop(long lotteryId, int exVal);

    void lotteryResultRs(int result);
}
