/*
 * Reports each change of the system auto-rotate setting to one listener, from startObserver, which
 * registers with the content resolver, until stopObserver unregisters. onChange runs on the thread
 * of the Handler given to the constructor, when one is given, and the listener learns only that
 * the setting changed, not its new value.
 */
package com.tortavo.xyandroidplayskd.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the system auto-rotate switch (Settings.System.ACCELEROMETER_ROTATION).
 */
public class RotationObserver extends ContentObserver {
    private final Context context;
    private OnRotationObserverListener onRotationObserverListener;

    public RotationObserver(Context context, Handler handler) {
        super(handler);
        this.context = context;
    }

    public void setOnRotationObserverListener(OnRotationObserverListener listener) {
        this.onRotationObserverListener = listener;
    }

    public void startObserver() {
        // false: only this exact setting's URI is watched, not URIs below it.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
    }

    public void stopObserver() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (onRotationObserverListener != null) onRotationObserverListener.onChange(selfChange);
    }

    public interface OnRotationObserverListener {
        void onChange(boolean selfChange);
    }
}
