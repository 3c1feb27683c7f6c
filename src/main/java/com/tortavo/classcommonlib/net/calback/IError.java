/*
 * Callback taking an int code and a text message that describes an error.
 */
package com.tortavo.classcommonlib.net.calback;

public interface IError {
    void onError(int code, String msg);
}
