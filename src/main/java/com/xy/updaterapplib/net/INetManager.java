/*
 * Network access contract: text GET, file download, and cancelling requests by tag.
 */
package com.xy.updaterapplib.net;

import java.io.File;

public interface INetManager {
    void get(String url, INetCallBack callBack, Object tag);

    void download(String url, File file, INetDownloadCallBack callback, Object tag);

    void cancel(Object tag);
}
