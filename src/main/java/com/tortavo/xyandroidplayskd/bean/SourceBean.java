/*
 * An immutable title and line pair that can be written to an Android Parcel and read back.
 */
package com.tortavo.xyandroidplayskd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named play line (host) the list player can switch to.
 */
public class SourceBean implements Parcelable {
    private final String title;
    private final String line;

    public SourceBean(String title, String line) {
        this.title = title;
        this.line = line;
    }

    public String getTitle() {
        return title;
    }

    public String getLine() {
        return line;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes title and then line; createFromParcel reads them in the same order, so the two
        // must change together.
        dest.writeString(title);
        dest.writeString(line);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's Parcelable looks up this static CREATOR field to rebuild instances.
     */
    public static final Creator<SourceBean> CREATOR = new Creator<SourceBean>() {
        @Override
        public SourceBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString fills title and the
            // second fills line.
            return new SourceBean(in.readString(), in.readString());
        }

        @Override
        public SourceBean[] newArray(int size) {
            return new SourceBean[size];
        }
    };
}
