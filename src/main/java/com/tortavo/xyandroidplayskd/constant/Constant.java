package com.tortavo.xyandroidplayskd.constant;

public class Constant {
    /** Position answered while no segment is loaded; no real position is negative. */
    public static final int NO_READY = -1;

    /** The picture kinds of a replay segment (the mediaType of room message 52). */
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_VIDEO = 1;
    public static final int MEDIA_TYPE_AUDIO = 2;
    public static final int MEDIA_TYPE_BIGCAMERA = 3;
    public static final int MEDIA_TYPE_SHAREDESK = 4;
}
