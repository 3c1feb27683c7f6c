/*
 * Drives a playback-mode media view from recorded media messages. invokeMediaPlay maps each
 * message to start, pause or stop on the view, while pause and reSume let the host suspend and
 * restore playback, using isNeedResume so that only playback stopped by pause itself is restored.
 */
package com.tortavo.xyandroidplayskd.data;

import android.content.Context;

import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.xyandroidplayskd.data.bean.MediaBean;
import com.tortavo.xyandroidplayskd.view.playmedia.OnMP3ShowListener;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaForVodView;

public class MediaPlayManager {

    private Context context;
    private PlayMediaForVodView playMediaView;
    /**
     * Holds the bean of the last start message until a stop message arrives.
     */
    private MediaBean lastMediaBean = null;
    /**
     * True only while playback was stopped by pause and should be restored by reSume.
     */
    private boolean isNeedResume = false;

    public MediaPlayManager(Context context, PlayMediaForVodView playMediaView) {
        this.context = context;
        this.playMediaView = playMediaView;
        // The view is set to playback mode and kept hidden, and the callbacks below are left
        // empty.
        this.playMediaView.setPlaybackType(true);
        this.playMediaView.setShowView(false);
        this.playMediaView.setOnPlayMediaViewListener(new PlayMediaForVodView.OnPlayMediaViewListener() {
            @Override
            public void onClick() {

            }

            @Override
            public void onVisibilityChange(int visibility) {

            }

            @Override
            public long delayTime() {
                return 0;
            }

            @Override
            public void onStart(String courewareId, String path, long duration, long playTs, String fileName) {

            }

            @Override
            public void onStop(String path, long duration) {

            }

            @Override
            public void onPause(String courewareId, String path, long duration, long playTs, String fileName) {

            }
        });
        this.playMediaView.setOnMP3ShowListener(new OnMP3ShowListener() {
            @Override
            public void showMp3(boolean isMp3) {

            }
        });
    }

    public void invokeMediaPlay(MediaBean mediaBean) {
        // A null bean closes the player.
        if (mediaBean == null) {
            KLog.d("MediaPlayManager mediaBean = null");
            playMediaView.close();
            return;
        }
        KLog.d("MediaPlayManager mediaBean " + mediaBean.toString());
        // Message types 62, 63 and 64 lead to start, pause and stop; any other type is ignored.
        if (mediaBean.getMsgType() == 62) {
            lastMediaBean = mediaBean;
            mediaPlayStart(mediaBean.getType(), mediaBean.getUrl(), mediaBean.getPlayTs(), mediaBean.getTotalTs(), mediaBean.getName());
        } else if (mediaBean.getMsgType() == 63) {
            mediaPlayPause(mediaBean.getType(), mediaBean.getUrl(), mediaBean.getPlayTs(), mediaBean.getTotalTs(), mediaBean.getName());
        } else if (mediaBean.getMsgType() == 64) {
            mediaPlayStop(mediaBean.getUrl(), mediaBean.getTotalTs());
            lastMediaBean = null;
        }
    }

    /**
     * 播放音频
     */
    public void mediaPlayStart(String type, String path, long playTs, long duration, String fileName) {
        // A commanded start cancels any pending resume, so a later reSume cannot override it.
        isNeedResume = false;
        playMediaView.setPlayUrl(path, type, duration);
        playMediaView.start(playTs);
    }

    public void mediaPlayPause(String type, String path, long playTs, long duration, String fileName) {
        isNeedResume = false;
        // The URL is set before pausing so the pause applies to this media at playTs.
        playMediaView.setPlayUrl(path, type, duration);
        playMediaView.pause(playTs);
    }

    public void mediaPlayStop(String path, long duration) {
        playMediaView.close();
    }

    /**
     * 停止音频
     */
    public void stopMedia() {
        if (playMediaView != null) {
            playMediaView.close();
        }
    }

    /**
     * 音频播放暂停
     */
    public void pause() {
        // Records whether playback was running, so reSume restarts only playback that this call
        // interrupted.
        if (playMediaView != null && playMediaView.isPlaying()) {
            isNeedResume = true;
            playMediaView.pause();
        } else {
            isNeedResume = false;
        }
    }


    /**
     * 音频播放恢复
     */
    public void reSume() {
        if (playMediaView != null && isNeedResume) {
            playMediaView.reSume();
            // Clearing the flag makes a second reSume do nothing.
            isNeedResume = false;
        }
    }
}
