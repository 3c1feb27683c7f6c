/*
 * Four int codes, 1 through 4, for the stages a download moves through: none, in progress, paused
 * and done.
 */
package com.tortavo.androiddownloadsdk.constant;

/*********************************
 * @description: 记录下载流程状态
 *******************************/

public class QXCDownLoadStatus {

    public static final int DOWN_STATUS_NO = 1;
    public static final int DOWN_STATUS_DOWNING = 2;
    public static final int DOWN_STATUS_PAUSED = 3;
    public static final int DOWN_STATUS_DONE = 4;
}
