package com.tortavo.xyandroidplayskd.controller.listener;

import android.view.View;

import com.tortavo.xyandroidplayskd.bean.SourceBean;
import com.tortavo.xyandroidplayskd.dialog.VideoClarity;

/**
 * What a controller asks of its host: play commands from its buttons and gestures, and the
 * broadcasts (network, headset, alarm) it listens to.
 */
public interface OnVideoPlayerControllerListener {
    void onLocked(boolean isLocked);

    void onCenterStart();

    void onBack();

    void onRestartOrPause();

    void onRetry();

    /** @param progress position in thousandths of the whole length */
    void seekToForAll(int progress);

    /** @param position position in ms on the whole timeline */
    void seekToForAll(long position);

    void setSpeed(float speed);

    void setScouce(SourceBean source, int index);

    void setVolume(int volume);

    void onUpdateNetSpeedProgress();

    void enterFullScreen();

    boolean exitFullScreen();

    boolean isFullScreen();

    boolean isCanFullScreen();

    void onSwitchFull();

    void onShare();

    void switchPlaySource(View view, int position);

    void checkoutClarity(VideoClarity clarity);

    void onAlarmAlert();

    void onHeadsetPlug(boolean isPlugged);

    void onNetworkCutting();
}
