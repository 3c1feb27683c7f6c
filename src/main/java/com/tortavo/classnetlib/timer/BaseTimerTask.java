/*
 * Net-library name for the common timer task; it only hands its listener to the parent.
 */
package com.tortavo.classnetlib.timer;

public class BaseTimerTask extends com.tortavo.classcommonlib.utils.timer.BaseTimerTask {
    public BaseTimerTask(ITimerListener listener) {
        super(listener);
    }
}
