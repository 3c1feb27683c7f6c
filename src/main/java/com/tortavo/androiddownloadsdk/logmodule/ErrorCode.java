/*
 * Defines integer error codes grouped by their leading digit: 0 unknown, 1001 network, 2001
 * download IO, 3001–3003 resource and record, 5001 low space, and 60001 deletion.
 */
package com.tortavo.androiddownloadsdk.logmodule;

public class ErrorCode {
    //未知错误
    public static final int ERROR_UNKOWN = 0;
    //网络错误
    public static final int NETWORK_ERROR = 1001;
    //文件下载IOException
    public static int FILE_DOWN_IOERROR = 2001;
    public static final int FILE_RESOURCE_ERROR = 3001;
    public static int RECORD_QUERY_ERROR = 3002;
    public static int RECORD_MEDIAINFO_ERROR = 3003;
    public static int NOT_ENOUGH_SPACE = 5001;
    public static int DELTET_FILE_ERROR = 60001;
}
