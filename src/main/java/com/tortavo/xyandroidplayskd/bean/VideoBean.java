package com.tortavo.xyandroidplayskd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playable segment of a replay: its url, duration in ms, the class time it begins at and the
 * kind and size of its picture. Parcelable so that a list of them can travel in an Intent.
 */
public class VideoBean implements Parcelable {
    private String id;
    private String name;
    private long duration;
    private String url;
    private boolean skip;
    private boolean mark;
    private String type;
    private int beginTs;
    private int mediaType;
    private int width;
    private int height;

    public VideoBean() {
    }

    protected VideoBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        duration = in.readLong();
        url = in.readString();
        skip = in.readInt() == 1;
        mark = in.readInt() == 1;
        type = in.readString();
        beginTs = in.readInt();
        mediaType = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeString(url);
        dest.writeInt(skip ? 1 : 0);
        dest.writeInt(mark ? 1 : 0);
        dest.writeString(type);
        dest.writeInt(beginTs);
        dest.writeInt(mediaType);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** A skipped segment keeps its place on the timeline but is never played. */
    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    /** A marked segment is coloured on the seek bar. */
    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The class time (ms) at which this segment begins. */
    public int getBeginTs() {
        return beginTs;
    }

    public void setBeginTs(int beginTs) {
        this.beginTs = beginTs;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
