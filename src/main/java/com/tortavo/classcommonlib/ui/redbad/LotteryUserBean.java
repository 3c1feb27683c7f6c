package com.tortavo.classcommonlib.ui.redbad;

/**
 * A user who got a red packet.
 */
public class LotteryUserBean {
    private String userName;

    public LotteryUserBean(long userId, String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
