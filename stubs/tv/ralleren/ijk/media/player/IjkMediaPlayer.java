/*
 * Stand-in for ijkplayer's tv.ralleren.ijk.media.player.IjkMediaPlayer (the native FFmpeg player
 * is not served): the AndroidMediaPlayer stand-in on android.media.MediaPlayer plus the calls the
 * project makes only on this type. Decoder options are accepted and left to MediaPlayer, which
 * chooses its own decoding and buffering; the network speed is answered from the bytes read over time.
 */
package tv.ralleren.ijk.media.player;

public class IjkMediaPlayer extends AndroidMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    public float getSpeed(float defaultSpeed) {
        return speed;
    }

    /** Bytes a second read from the data source since its first read; 0 for a URI. */
    public synchronized long getTcpSpeed() {
        long elapsed = System.currentTimeMillis() - firstReadAt;
        return firstReadAt == 0 || elapsed <= 0 ? 0 : bytesRead * 1000 / elapsed;
    }
}
