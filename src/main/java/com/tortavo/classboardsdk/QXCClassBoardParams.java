package com.tortavo.classboardsdk;

import java.io.Serializable;

/**
 * 白板参数: the class token, the user's name, the board server-list URL and whether the user's
 * notes go to the cloud.
 */
public class QXCClassBoardParams implements Serializable {
    public String params;
    public String name;
    public String proxy;
    public boolean isUploadCloudNote;
}
