/*
 * Stand-in for ijkplayer's tv.ralleren.ijk.media.player.AndroidMediaPlayer (the native player
 * library is not served): an IMediaPlayer on android.media.MediaPlayer. It plays a URI or an
 * IMediaDataSource (read through android.media.MediaDataSource), forwards MediaPlayer's callbacks
 * to the IMediaPlayer listeners and answers the cache statistics from what it knows: the bytes
 * read from a data source and the buffered percentage. IjkMediaPlayer builds on it.
 */
package tv.ralleren.ijk.media.player;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

import tv.ralleren.ijk.media.player.misc.IMediaDataSource;

public class AndroidMediaPlayer implements IMediaPlayer {
    protected final MediaPlayer mp = new MediaPlayer();
    private final Handler handler;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBuffering;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSize;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnTimedTextListener onTimedText;
    private IMediaDataSource source;
    /** Bytes handed to MediaPlayer from the data source, and when the first of them was read. */
    protected long bytesRead, firstReadAt;
    private int bufferPercent;
    private boolean renderingStarted;
    protected float speed = 1f;

    public AndroidMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        mp.setOnPreparedListener(m -> {
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
        mp.setOnCompletionListener(m -> {
            if (onCompletion != null) onCompletion.onCompletion(this);
        });
        mp.setOnBufferingUpdateListener((m, percent) -> {
            bufferPercent = percent;
            if (onBuffering != null) onBuffering.onBufferingUpdate(this, percent);
        });
        mp.setOnSeekCompleteListener(m -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
        mp.setOnVideoSizeChangedListener((m, w, h) -> {
            if (onVideoSize != null) onVideoSize.onVideoSizeChanged(this, w, h, 1, 1);
        });
        mp.setOnErrorListener((m, what, extra) -> onError != null && onError.onError(this, what, extra));
        mp.setOnInfoListener((m, what, extra) -> {
            if (what == MEDIA_INFO_VIDEO_RENDERING_START) {
                if (renderingStarted) return true;
                renderingStarted = true;
            }
            return onInfo != null && onInfo.onInfo(this, what, extra);
        });
        mp.setOnTimedTextListener((m, text) -> {
            if (onTimedText != null) onTimedText.onTimedText(this, new IjkTimedText());
        });
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mp.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(final IMediaDataSource source) {
        this.source = source;
        mp.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                int n = source.readAt(position, buffer, offset, size);
                synchronized (AndroidMediaPlayer.this) {
                    if (firstReadAt == 0) firstReadAt = System.currentTimeMillis();
                    if (n > 0) bytesRead += n;
                }
                return n;
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    @Override
    public void setSurface(Surface surface) {
        mp.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        mp.setScreenOnWhilePlaying(on);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAudioStreamType(int streamType) {
        mp.setAudioStreamType(streamType);
    }

    @Override
    public void prepareAsync() {
        mp.prepareAsync();
    }

    /**
     * MediaPlayer tells of the first video frame only when it draws on a surface; like the
     * library, this tells of it once playback first starts, with or without one.
     */
    @Override
    public void start() {
        mp.start();
        if (speed != 1f) applySpeed();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(() -> {
                if (onInfo != null) onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    @Override
    public void pause() {
        mp.pause();
    }

    @Override
    public void stop() {
        mp.stop();
    }

    @Override
    public void reset() {
        mp.reset();
        renderingStarted = false;
        bufferPercent = 0;
        synchronized (this) {
            bytesRead = firstReadAt = 0;
        }
        source = null;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        mp.release();
    }

    @Override
    public void seekTo(long msec) {
        mp.seekTo((int) msec);
    }

    @Override
    public long getDuration() {
        return mp.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mp.getCurrentPosition();
    }

    /** Applied to MediaPlayer while it plays (a speed set while paused would start it). */
    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        if (mp.isPlaying()) applySpeed();
    }

    private void applySpeed() {
        mp.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    /** The playing position stands for the time of the frame shown. */
    @Override
    public long getFrameTs() {
        return getCurrentPosition();
    }

    /**
     * What lies buffered beyond the playing position: all of a data source (it is at hand), or
     * the last buffering percentage of a stream. Audio and video share the one buffer.
     */
    @Override
    public long getVideoCachedDuration() {
        long duration = getDuration();
        long buffered = source != null ? duration : duration * bufferPercent / 100;
        return Math.max(0, buffered - getCurrentPosition());
    }

    @Override
    public long getAudioCachedDuration() {
        return getVideoCachedDuration();
    }

    /** The bytes read from the data source beyond the playing position's share of its size. */
    @Override
    public synchronized long getVideoCachedBytes() {
        long duration = getDuration();
        if (source == null || duration <= 0) return 0;
        try {
            return Math.max(0, bytesRead - source.getSize() * getCurrentPosition() / duration);
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public long getAudioCachedBytes() {
        return getVideoCachedBytes();
    }

    /** MediaPlayer does not tell its packets: none are known. */
    @Override
    public long getVideoCachedPackets() {
        return 0;
    }

    @Override
    public long getAudioCachedPackets() {
        return 0;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBuffering = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSize = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedText = listener;
    }
}
