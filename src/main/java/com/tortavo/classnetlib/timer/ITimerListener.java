/*
 * Net-library name for the common timer listener interface, adding no methods of its own.
 */
package com.tortavo.classnetlib.timer;

public interface ITimerListener extends com.tortavo.classcommonlib.utils.timer.ITimerListener {
}
