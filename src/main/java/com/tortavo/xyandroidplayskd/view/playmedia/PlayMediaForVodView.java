/*
 * Adapts PlayMediaView for replay. The replay's key is set for encrypted files, its own toolbar is
 * hidden in playback, and the base listener is translated to the replay's listener shape. Each new
 * url reports to an OnMP3ShowListener whether it is audio. pause and reSume hold and restore
 * playback around the replay's own pauses, remembering through resumeToPlay whether the media was
 * playing.
 */
package com.tortavo.xyandroidplayskd.view.playmedia;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The courseware media window of a replay: PlayMediaView driven by the recorded room data,
 * paused and resumed with the replay, reading cached files with the replay's key.
 */
public class PlayMediaForVodView extends PlayMediaView {
    private OnMP3ShowListener onMP3ShowListener;
    /**
     * True only when pause found the media playing. reSume clears it, and start clears it so an
     * explicit start is not followed by a second one.
     */
    private boolean resumeToPlay;

    public interface OnPlayMediaViewListener {
        void onClick();

        void onVisibilityChange(int visibility);

        long delayTime();

        void onStart(String courewareId, String path, long duration, long playTs, String fileName);

        void onPause(String courewareId, String path, long duration, long playTs, String fileName);

        void onStop(String path, long duration);
    }

    public PlayMediaForVodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the key the base view gives FileMediaDataSource when it opens a local path.
     */
    public void setEncyrKey(int encyrKey) {
        this.encyrKey = encyrKey;
    }

    /** A replay only follows the data: its own buttons are hidden. */
    public void setPlaybackType(boolean playback) {
        setShowView(!playback);
    }

    public void setOnMP3ShowListener(OnMP3ShowListener onMP3ShowListener) {
        this.onMP3ShowListener = onMP3ShowListener;
    }

    public void setOnPlayMediaViewListener(final OnPlayMediaViewListener listener) {
        super.setOnPlayMediaViewListener(new PlayMediaView.OnPlayMediaViewListener() {
            @Override
            public void onClick() {
                listener.onClick();
            }

            @Override
            public void onStart(String url, String type, long position, long duration, String name, String videoId) {
                // The replay listener takes the media id first and the position as its play
                // timestamp.
                listener.onStart(videoId, url, duration, position, name);
            }

            @Override
            public void onPause(String url, String type, long position, long duration, String name) {
                listener.onPause(videoId, url, duration, position, name);
            }

            @Override
            public void onStop(String url, long position) {
                listener.onStop(url, duration);
            }

            @Override
            public void onVisibilityChange(int visibility) {
                listener.onVisibilityChange(visibility);
            }

            @Override
            public long delayTime() {
                return listener.delayTime();
            }
        });
    }

    @Override
    public void setPlayUrl(String url, String type, long duration) {
        super.setPlayUrl(url, type, duration);
        // Asked after super.setPlayUrl so that isAudio sees the new url and type.
        if (onMP3ShowListener != null) onMP3ShowListener.showMp3(isAudio());
    }

    @Override
    public void start(long position) {
        resumeToPlay = false;
        super.start(position);
    }

    /** Holds the media where it is; reSume plays it on. */
    public void pause() {
        resumeToPlay = isPlaying();
        // When nothing is playing, the view is left as it is and reSume will not start it.
        if (resumeToPlay) super.pause(getCurPostion());
    }

    public void reSume() {
        // getCurPostion is the position where pause left the player.
        if (resumeToPlay) super.start(getCurPostion());
        resumeToPlay = false;
    }

    public void close() {
        stop(0);
        if (onMP3ShowListener != null) onMP3ShowListener.showMp3(false);
    }
}
