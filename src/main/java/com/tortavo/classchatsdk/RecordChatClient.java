/*
 * Manages a recording chat connection. connect stores name, param and proxyUrl and opens a
 * RecordChatProtoConnect. The isStartRecord flag remembers whether recording was requested, so
 * each successful connect reissues startRecord. Errors, closes and record responses are only
 * logged.
 */
package com.tortavo.classchatsdk;

import com.tortavo.classchatproto.OnRecordChatListener;
import com.tortavo.classchatproto.RecordChatProtoConnect;
import com.tortavo.classcommonlib.log.KLog;

public class RecordChatClient {
    private String name, param, proxyUrl;
    private RecordChatProtoConnect connect;
    private boolean isStartRecord = false;

    public void connect(String name, String param, String proxyUrl) {
        this.name = name;
        this.param = param;
        this.proxyUrl = proxyUrl;
        startConnect();
    }

    private void startConnect() {
        if (null != connect) connect.destory();
        // Replaces any previous connection. For example, if startRecord is called before connect,
        // connect is still null, so only the flag is set; the later onSuccess then calls
        // startRecord on the new connection.
        connect = new RecordChatProtoConnect(proxyUrl, 0, name, param, "android", new OnRecordChatListener() {
            @Override
            public void onSuccess() {
                KLog.d("onsuccess");
                if (isStartRecord) {
                    startRecord();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                KLog.d("onError code:" + errorCode + " desc：" + errorMsg);
            }

            @Override
            public void onClose() {
                KLog.d("onClose");
            }

            @Override
            public void onRecordChatRs(int status, String desc) {
                KLog.d("onRecordChatRs code:" + status + " desc:" + desc);
            }
        });
        connect.connect();
    }


    public void startRecord() {
        KLog.d("testrecord chat start");
        if (null != connect) connect.startRecord();
        // The flag is set even when no connection exists yet, so a later successful connect starts
        // recording.
        isStartRecord = true;
    }

    public void stopRecord() {
        KLog.d("testrecord chat stop");
        if (null != connect) connect.stopRecord();
        isStartRecord = false;
    }

    public void destory() {
        // Only the connection is torn down; isStartRecord keeps its value for the next connect.
        if (null != connect) connect.destory();
    }
}
