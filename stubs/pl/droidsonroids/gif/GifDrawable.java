/*
 * Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable (the library decodes only
 * in native code). Reads the GIF's size and frame delays itself, draws its frames with the
 * framework's Movie decoder, and tells its listeners at the end of each loop, stopping after
 * the loop count (0: endless).
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an animated GIF as a Drawable: parse walks the GIF blocks once for the size and each
 * frame's start time on one timeline, run (posted on the main looper) moves position along it,
 * reports each finished loop to the listeners and schedules itself for the next frame start, and
 * draw asks the framework Movie for the frame at position.
 */
public class GifDrawable extends Drawable implements Animatable, Runnable {
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new ArrayList<>();
    private final List<Integer> frameStarts = new ArrayList<>();
    private int width, height, duration;
    private int loopCount, loopsDone, position;
    private long startTime;
    private boolean running;

    /**
     * Unlike the library's constructor, which throws an IOException on data it cannot decode, this
     * one declares none: bad data leaves movie null so nothing is drawn, or a very short array
     * makes parse throw an index exception.
     */
    public GifDrawable(byte[] bytes) {
        parse(bytes);
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Size and frame timing: delays under 20 ms count as 100 ms, as browsers do. */
    private void parse(byte[] b) {
        width = u16(b, 6);
        height = u16(b, 8);
        int p = 13 + ((b[10] & 0x80) != 0 ? 3 << ((b[10] & 7) + 1) : 0);
        int delay = 0;
        while (p < b.length) {
            int block = b[p++] & 0xff;
            if (block == 0x21 && p + 4 < b.length) {
                if ((b[p] & 0xff) == 0xF9) {
                    delay = u16(b, p + 3) * 10;
                }
                p = skipSubBlocks(b, p + 1);
            } else if (block == 0x2C && p + 9 < b.length) {
                int packed = b[p + 8];
                p += 9 + ((packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0);
                p = skipSubBlocks(b, p + 1);
                frameStarts.add(duration);
                duration += delay < 20 ? 100 : delay;
                delay = 0;
            } else {
                break;
            }
        }
    }

    private static int u16(byte[] b, int p) {
        return (b[p] & 0xff) | (b[p + 1] & 0xff) << 8;
    }

    private static int skipSubBlocks(byte[] b, int p) {
        while (p < b.length && b[p] != 0) {
            p += (b[p] & 0xff) + 1;
        }
        return p + 1;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public boolean removeAnimationListener(AnimationListener listener) {
        return listeners.remove(listener);
    }

    /** Starts, or goes on, from the current frame; after the last loop it plays them again. */
    @Override
    public void start() {
        if (running || frameStarts.size() < 2) {
            return;
        }
        if (loopCount != 0 && loopsDone >= loopCount) {
            loopsDone = 0;
            position = 0;
        }
        running = true;
        startTime = SystemClock.uptimeMillis() - (long) loopsDone * duration - position;
        handler.post(this);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void seekToFrame(int frameIndex) {
        position = frameStarts.get(Math.max(0, Math.min(frameIndex, frameStarts.size() - 1)));
        startTime = SystemClock.uptimeMillis() - (long) loopsDone * duration - position;
        invalidateSelf();
    }

    @Override
    public void run() {
        long begun = startTime;
        long elapsed = SystemClock.uptimeMillis() - begun;
        // A listener may stop or restart the animation; a restart schedules its own frames.
        while (running && begun == startTime && loopsDone < elapsed / duration) {
            int loop = loopsDone++;
            if (loopCount != 0 && loopsDone >= loopCount) {
                running = false;
                position = duration - 1;
            }
            for (AnimationListener l : new ArrayList<>(listeners)) {
                l.onAnimationCompleted(loop);
            }
        }
        if (running && begun == startTime) {
            position = (int) (elapsed % duration);
            int next = duration;
            for (int start : frameStarts) {
                if (start > position) {
                    next = start;
                    break;
                }
            }
            handler.postDelayed(this, next - position);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            return;
        }
        Rect b = getBounds();
        movie.setTime(movie.duration() == 0 ? 0 : position % movie.duration());
        int save = canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(b.width() / (float) movie.width(), b.height() / (float) movie.height());
        movie.draw(canvas, 0, 0, paint);
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
