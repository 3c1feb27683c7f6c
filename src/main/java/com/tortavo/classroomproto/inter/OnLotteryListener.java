package com.tortavo.classroomproto.inter;

import java.util.List;

import roomusermsg.Roomusermsg;

/**
 * Lottery callbacks. lotteryResultRs takes an int result, while the others take a long.
 */
public interface OnLotteryListener {
    void lotteryNotifyBC(long result, int questionNotify);

    void lotteryMessageNotify(long result, int questionNotify, List<Roomusermsg.LotteryMessageNotify.LotteryUsers> list);

    void lotteryStop(long result, int questionNotify);

    void lotteryResultRs(int result);
}
