/*
 * Base Android overlay for a video player that turns touch gestures into seeking, brightness and
 * volume changes, detects long presses, and drives two repeating UI refreshes. Touches go through
 * onTouch to setOnTouch: ACTION_DOWN records the start point and arms a delayed long-press
 * runnable on the main-thread Handler. ACTION_MOVE picks one adjustment mode per gesture once a
 * move passes THRESHOLD pixels, then updates that mode on every later move, and ACTION_UP or
 * ACTION_CANCEL commits or hides the result. Player data comes from onMediaPlayerListener and
 * changes go out through onVideoPlayerControllerListener, so both must be set before touches
 * arrive. Subclasses supply the overlays, the lock state and the progress and network-speed
 * redraws, which java.util.Timer tasks post back to the UI thread.
 */
package com.tortavo.xyandroidplayskd.controller;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tortavo.classcommonlib.log.KLog;
import com.tortavo.xyandroidplayskd.controller.listener.OnMediaPlayerListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnVideoPlayerControllerListener;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbsVideoPlayerController extends FrameLayout implements View.OnTouchListener {
    /**
     * Pixel distance a move must cover on one axis before a gesture mode is chosen; horizontal is
     * tested first, so a diagonal move of 80 or more on both axes becomes a seek.
     */
    private static final int THRESHOLD = 80;
    public OnVideoPlayerControllerListener onVideoPlayerControllerListener;
    /**
     * Seek target recomputed on each move and clamped to 0..duration; it is only committed by
     * seekToForAll on release.
     */
    private long mNewPosition;
    /**
     * Start values captured when a mode is chosen; each move adds its total offset from the down
     * point to these rather than to the previous move's result.
     */
    private float mGestureDownBrightness;
    private int mGestureDownVolume;
    private float mDownX;
    private float mDownY;
    /**
     * At most one of these three flags becomes true per gesture, and all of them are cleared on
     * ACTION_DOWN.
     */
    private boolean mNeedChangePosition;
    private boolean mNeedChangeVolume;
    private boolean mNeedChangeBrightness;
    private long mGestureDownPosition;
    private Timer mUpdateProgressTimer;
    private TimerTask mUpdateProgressTimerTask;
    private Timer mUpdateNetSpeedTimer;
    private TimerTask mUpdateNetSpeedTask;
    private Context mContext;
    private Handler mHandler;
    public OnMediaPlayerListener onMediaPlayerListener;
    protected boolean isShowSwitchFull = true; //是否显示切换全屏按钮
    /**
     * Set by LongDownRunnable on the main thread; once true, moves choose no mode and release
     * calls resumeRateTragger instead of committing anything.
     */
    protected boolean mLongDown; //是否处于长按状态
    /**
     * Nulled by cleanLongDownHandler and recreated on each ACTION_DOWN, so it only refers to the
     * currently armed long press.
     */
    private LongDownRunnable mLongDownRunnable = new LongDownRunnable();
    public AbsVideoPlayerController(Context context) {
        super(context);
        mContext = context;
        // Uses the main looper so the long-press runnable runs on the UI thread, alongside touch
        // handling.
        mHandler = new Handler(context.getMainLooper());
        setOnTouchListener(this);
    }

    public void setOnVideoPlayerControllerListener(OnVideoPlayerControllerListener onVideoPlayerControllerListener) {
        this.onVideoPlayerControllerListener = onVideoPlayerControllerListener;
    }


    public void setOnMediaPlayerListener(OnMediaPlayerListener onMediaPlayerListener) {
        this.onMediaPlayerListener = onMediaPlayerListener;
    }

    /**
     * Factor that divides the progress timer period; a new value only takes effect on the next
     * startUpdateProgressTimer call.
     */
    private float speedVal = 1;
    public void setSpeedVal(float val){
        speedVal = val;
    }
    /**
     * 开始更新网速计时器
     */
    protected void startUpdateNetSpeedTimer() {
        // Cancelling first nulls both fields, so the checks below always create a fresh Timer and
        // task; a cancelled TimerTask cannot be scheduled again.
        cancelUpdateNetSpeedTimer();
        if (mUpdateNetSpeedTimer == null) {
            mUpdateNetSpeedTimer = new Timer();
        }
        if (mUpdateNetSpeedTask == null) {
            mUpdateNetSpeedTask = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's background thread, and post moves the
                    // redraw onto the view's UI thread.
                    AbsVideoPlayerController.this.post(new Runnable() {
                        @Override
                        public void run() {
                            updateNetSpeedProgress();
                        }
                    });
                }
            };
        }
        // No initial delay, then a repeat every 100 ms.
        mUpdateNetSpeedTimer.schedule(mUpdateNetSpeedTask, 0, 100);
    }

    /**
     * 取消更新网速
     */
    protected void cancelUpdateNetSpeedTimer() {
        if (mUpdateNetSpeedTimer != null) {
            mUpdateNetSpeedTimer.cancel();
            mUpdateNetSpeedTimer = null;
        }
        if (mUpdateNetSpeedTask != null) {
            mUpdateNetSpeedTask.cancel();
            mUpdateNetSpeedTask = null;
        }
    }

    /**
     * 开始进度更新计时器
     */
    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        if (mUpdateProgressTimer == null) {
            mUpdateProgressTimer = new Timer();
        }
        if (mUpdateProgressTimerTask == null) {
            mUpdateProgressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress();
                        }
                    });
                }
            };
        }
        // The period scales inversely with speed: speedVal 2 gives 500 ms and 0.5 gives 2000 ms,
        // so the display refreshes about once per second of media time.
        mUpdateProgressTimer.schedule(mUpdateProgressTimerTask, 0, (int) (1000 / speedVal));
    }

    /**
     * 取消更新进度的计时器。
     */
    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
        if (mUpdateProgressTimerTask != null) {
            mUpdateProgressTimerTask.cancel();
            mUpdateProgressTimerTask = null;
        }
    }

    /**
     * 更新网速
     */
    protected abstract void updateNetSpeedProgress();

    /**
     * 更新进度
     */
    protected abstract void updateProgress();


    /**
     * 触摸事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return setOnTouch(v, event);
    }

    /**
     * Hook run when the long press fires; it is empty here so that subclasses can override it.
     */
    protected void longRateTragger() {

    }

    /**
     * Hook run on release after a long press has fired, paired with longRateTragger.
     */
    protected void resumeRateTragger() {

    }

    protected void cleanLongDownHandler() {
        // Removes any pending long press before dropping the reference; the null check covers
        // calls that follow an earlier clean.
        if (mLongDownRunnable != null) {
            mHandler.removeCallbacks(mLongDownRunnable);
        }
        mLongDownRunnable = null;
    }


    /**
     * Fires 300 ms after ACTION_DOWN unless release, movement, a second pointer or a new down
     * removes it first.
     */
    public class LongDownRunnable implements Runnable {

        @Override
        public void run() {
            mLongDown = true;
            longRateTragger();
        }
    }

    private boolean setOnTouch(View v, MotionEvent event) {
        // When isCanTouch() reports true, any open overlays are hidden and the event passes
        // through unconsumed.
        if (onMediaPlayerListener.isCanTouch()) {
            hideChangePosition();
            hideChangeBrightness();
            hideChangeVolume();
            return false;
        }
        // A locked controller ignores all gestures.
        if (getLock()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        KLog.d("touchdown " + event.getAction() + " count = " + event.getPointerCount() + " " + x + ":" + y + " ");

        // 多点触摸时取消长按
        if (event.getPointerCount() > 1) {
            cleanLongDownHandler();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录触摸点坐标
                mDownX = x;
                mDownY = y;
                // 记录是否需要调节该属性
                mNeedChangePosition = false;
                mNeedChangeVolume = false;
                mNeedChangeBrightness = false;
                mLongDown = false;

                // A fresh down discards any earlier pending runnable before arming a new one.
                cleanLongDownHandler();
                mLongDownRunnable = new LongDownRunnable();
                mHandler.postDelayed(mLongDownRunnable, 300);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                float absDeltaX = Math.abs(deltaX);
                float absDeltaY = Math.abs(deltaY);


                // A move with no displacement returns early, so it neither cancels the long press
                // nor updates any mode.
                if (absDeltaX == 0 && absDeltaY == 0) return false;

                // 只有满足一定的滑动距离阈值才触发调节
                if (!mNeedChangePosition && !mNeedChangeVolume && !mNeedChangeBrightness && !mLongDown) {
                    // Any real movement before a mode is chosen cancels the pending long press,
                    // even below THRESHOLD. Once mLongDown is set this block is skipped, so the
                    // long press holds and no mode can start.
                    cleanLongDownHandler();
                    if (absDeltaX >= THRESHOLD) {
                        // Progress redraws stop during the drag so they do not overwrite the seek
                        // preview; ACTION_UP restarts them.
                        cancelUpdateProgressTimer();
                        mNeedChangePosition = true;
                        mGestureDownPosition = onMediaPlayerListener.getCurrentPositionOfAll();
                    } else if (absDeltaY >= THRESHOLD) {
                        // The side is decided by where the finger went down, not where it is now:
                        // the left half adjusts brightness and the right half adjusts volume.
                        if (mDownX < getWidth() * 0.5f) {
                            mNeedChangeBrightness = true;
                            // screenBrightness is negative when the window follows the system
                            // setting; the clamp below then lifts the result to 0 or more.
                            mGestureDownBrightness = VideoPlayerUtils.scanForActivity(mContext).getWindow().getAttributes().screenBrightness;
                        } else {
                            mNeedChangeVolume = true;
                            mGestureDownVolume = onMediaPlayerListener.getVolume();
                        }
                    }
                }
                if (mNeedChangePosition) {
                    long duration = onMediaPlayerListener.getDurationSum();
                    // Divisor for the swipe, so a full-width swipe moves duration/toPosition. It
                    // is 2 below 30 000, 10 from 30 000 to under 50 000, and 20 otherwise.
                    int toPosition = 2;
                    if (duration < 30 * 1000) {
                        toPosition = 2;
                    } else if (30 * 1000 <= duration && duration < 50 * 1000) {
                        toPosition = 10;
                    } else {
                        toPosition = 20;
                    }


                    // Example: duration 60000 (divisor 20), width 1000 and deltaX 500 give the
                    // gesture-start position + 60000*500/20000 = +1500; a leftward drag gives a
                    // negative delta.
                    long position = (long) (mGestureDownPosition + duration * deltaX / (toPosition * getWidth()));
                    mNewPosition = Math.max(0, Math.min(duration, position));
                    // Progress is given in thousandths of the duration: position 30000 of 60000
                    // gives 500.
                    showChangePosition(duration, (int) (mNewPosition * 1000f / (float) duration));
                }
                if (mNeedChangeBrightness) {
                    // Negated so that an upward swipe, which has a negative screen delta, raises
                    // brightness.
                    deltaY = -deltaY;
                    // Three times the swipe's fraction of the view height: with height 900, a
                    // swipe up of 150 gives +0.5 on the 0..1 scale, so one third of the height
                    // spans the whole range.
                    float delta = deltaY * 3 / getHeight();
                    float brightness = mGestureDownBrightness + delta;
                    brightness = Math.max(0f, Math.min(brightness, 1f));
                    WindowManager.LayoutParams params = VideoPlayerUtils.scanForActivity(mContext).getWindow().getAttributes();
                    params.screenBrightness = brightness;
                    VideoPlayerUtils.scanForActivity(mContext).getWindow().setAttributes(params);
                    showChangeBrightness((int) (brightness * 100));
                }
                if (mNeedChangeVolume) {
                    int maxVolume = onMediaPlayerListener.getMaxVolume();
                    deltaY = -deltaY;
                    // Same scaling as brightness, truncated to int: max 15, height 900 and a swipe
                    // up of 300 give 15*300*3/900 = +15.
                    int deltaVolume = (int) (maxVolume * deltaY * 3 / getHeight());
                    int toVolume = mGestureDownVolume + deltaVolume;
                    toVolume = Math.max(0, Math.min(maxVolume, toVolume));
                    onVideoPlayerControllerListener.setVolume(toVolume);
                    // Passed as a percentage of maxVolume.
                    showChangeVolume((int) ((toVolume * 100f) / maxVolume));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cleanLongDownHandler();
                // After a long press has fired, release only runs the resume hook and consumes the
                // event.
                if (mLongDown) {
                    resumeRateTragger();
                    return true;
                }

                if (mNeedChangePosition) {
                    // Commits the last previewed target, then restarts the progress timer that was
                    // stopped when the seek began.
                    onVideoPlayerControllerListener.seekToForAll(mNewPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                    return true;
                }
                if (mNeedChangeBrightness) {
                    hideChangeBrightness();
                    return true;
                }
                if (mNeedChangeVolume) {
                    hideChangeVolume();
                    return true;
                }

                // Plain taps return false, which lets the view's own onTouchEvent handle the
                // event.
                break;
        }
        return false;
    }
    public abstract long getDuration();


    /**
     * 显示滑动跳转时的样式
     *
     * @param duration        视频总时长
     * @param newPositionProgress 新的进度
     */
    protected abstract void showChangePosition(long duration, int newPositionProgress);

    /**
     * 隐藏滑动跳转时的样式
     */
    protected abstract void hideChangePosition();

    /**
     * 显示滑动改变亮度时的样式
     *
     * @param newBrightnessProgress 新的亮度值
     */
    protected abstract void showChangeBrightness(int newBrightnessProgress);

    /**
     * 隐藏滑动改变亮度时的样式
     */
    protected abstract void hideChangeBrightness();

    /**
     * 显示滑动改变声音大小时的样式
     *
     * @param newVolumeProgress 新的音量大小百分比
     */
    protected abstract void showChangeVolume(int newVolumeProgress);

    /**
     * 隐藏滑动改变声音大小的样式
     */
    protected abstract void hideChangeVolume();

    /**
     * 是否上锁
     */
    public abstract boolean getLock();

    /**
     * 是否显示切换全屏按钮
     * @param isShowSwitchFull 默认显示
     */
    public void setShowSwitchFull(boolean isShowSwitchFull) {
        // Only stored here; subclasses read the protected field.
        this.isShowSwitchFull = isShowSwitchFull;
    }



    public abstract void reset();

    public abstract void onPlayStateChanged(int playState);

    public abstract void onPlayModeChanged(int playMode);

    public abstract void setLength(long length);

    public abstract void setLength(String length);

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    public abstract ImageView imageView();

    public abstract void showComplete();

    public abstract void setTopVisibility(boolean visibility);

    public abstract void setTvAndAudioVisibility(boolean tvVisibility,boolean audioVisibility);

    public abstract void setHideTime(long hideTime);

    public abstract void setTopPadding(float padding);

    public abstract void setCenterPlayer(boolean isShow, int resId);
    public abstract void setLoadingType(int type);
    public abstract void destroy();
}
