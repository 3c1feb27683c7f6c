/*
 * Receives the result of a text request: the body or an error.
 */
package com.xy.updaterapplib.net;

public interface INetCallBack {
    void success(String data);

    void failed(Throwable ex);
}
