/*
 * Receives a download's result file or error, plus progress updates.
 */
package com.xy.updaterapplib.net;

import java.io.File;

public interface INetDownloadCallBack {
    void success(File data);

    void failed(Throwable ex);

    void progress(int currentLength);

}
