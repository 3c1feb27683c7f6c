/*
 * Binds its buttons from the layout and routes each click through one listener in initData, which
 * also restarts the hide timer. The timer is one Runnable posted on this view. show and each click
 * cancel any pending hide before posting a new one, and hiden cancels it, so at most one hide
 * waits at a time. The only-audio and danmu buttons keep their on/off as their selected state.
 */
package com.tortavo.qxcclasslivepluginsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;

/**
 * The title bar of a class: back, title, user count and the buttons each screen turns on (top tip,
 * barrage, line, audio only, rotate, settings). Once shown it hides itself after a while, unless
 * setNeedDelayTime(false).
 */
public class TopBarView extends BaseRelativeLayout {
    /**
     * In milliseconds, as postDelayed takes it: the bar hides five seconds after it was shown or
     * last clicked.
     */
    private static final int HIDE_DELAY = 5000;
    private TextView titleTv;
    private TextView userNumTv;
    private View topTipBtn;
    private View danmuBtn;
    private View lineBtn;
    private View onlyAudioBtn;
    private TextView switchScreenBtn;
    private View managerBtn;
    /**
     * Set true in initView, so the timer runs unless the host turns it off.
     */
    private boolean needDelayTime;
    private OnTopBarListener onTopBarListener;
    private OnOnlyAudioListener onOnlyAudioListener;
    private OnSwitchScreenListener onSwitchScreenListener;
    private OnShowAndHidenListener onShowAndHidenListener;
    /**
     * One fixed instance, so that removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hiden();
        }
    };

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_topbar;
    }

    @Override
    protected void initView() {
        titleTv = bindViewId(R.id.title_tv);
        userNumTv = bindViewId(R.id.usernum_tv);
        topTipBtn = bindViewId(R.id.toptip_btn);
        danmuBtn = bindViewId(R.id.danmu_btn);
        lineBtn = bindViewId(R.id.line_btn);
        onlyAudioBtn = bindViewId(R.id.onlyaudio_btn);
        switchScreenBtn = bindViewId(R.id.switchscreen_btn);
        managerBtn = bindViewId(R.id.manager_btn);
        // Danmu starts on.
        danmuBtn.setSelected(true);
        needDelayTime = true;
    }

    @Override
    protected void initData() {
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click, even one with no listener, keeps the bar up another five seconds.
                delayHide();
                int id = v.getId();
                if (id == R.id.onlyaudio_btn) {
                    // Only-audio flips and reports to its own listener, whether or not a top bar
                    // listener is set.
                    v.setSelected(!v.isSelected());
                    if (onOnlyAudioListener != null) {
                        onOnlyAudioListener.onClick(v.isSelected());
                    }
                } else if (id == R.id.switchscreen_btn) {
                    if (onSwitchScreenListener != null) {
                        onSwitchScreenListener.onClick();
                    }
                } else if (onTopBarListener != null) {
                    if (id == R.id.back_btn) {
                        onTopBarListener.onBackClick();
                    } else if (id == R.id.manager_btn) {
                        onTopBarListener.onManagerClick();
                    } else if (id == R.id.line_btn) {
                        onTopBarListener.lineSwitchClick();
                    } else if (id == R.id.toptip_btn) {
                        onTopBarListener.topTipClick();
                    } else if (id == R.id.danmu_btn) {
                        // The flip comes before the report, so a tap on a selected danmu button
                        // sends false.
                        v.setSelected(!v.isSelected());
                        onTopBarListener.onDanmuClick(v.isSelected());
                    }
                }
            }
        };
        // Only these ids get clicks; the title and the user count take none.
        for (int id : new int[]{R.id.back_btn, R.id.toptip_btn, R.id.danmu_btn, R.id.line_btn, R.id.onlyaudio_btn,
                R.id.switchscreen_btn, R.id.manager_btn}) {
            bindViewId(id).setOnClickListener(click);
        }
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void show() {
        // The bar is shown and the listener told before the timer starts.
        setVisibility(VISIBLE);
        if (onShowAndHidenListener != null) {
            onShowAndHidenListener.showAndHiden(true);
        }
        delayHide();
    }

    private void delayHide() {
        // Cancelling first keeps hides from stacking. With show at 0 s and a click at 3 s, the bar
        // hides at 8 s, not 5 s.
        removeCallbacks(hideRunnable);
        if (needDelayTime) {
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public void hiden() {
        // Cancels the pending hide so it does not run again later. The listener is told even if
        // the bar was already hidden.
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
        if (onShowAndHidenListener != null) {
            onShowAndHidenListener.showAndHiden(false);
        }
    }

    /** Hides at once, as when the user starts drawing on the board. */
    public void directHiden() {
        hiden();
    }

    /** Whether show() hides the bar again after a while. */
    public void setNeedDelayTime(boolean needDelayTime) {
        this.needDelayTime = needDelayTime;
        // Turning it off cancels the pending hide, so a shown bar stays up. Turning it back on
        // starts no timer until the next show or click.
        if (!needDelayTime) {
            removeCallbacks(hideRunnable);
        }
    }

    public void isShowManagerBtn() {
        managerBtn.setVisibility(VISIBLE);
    }

    public void showUserNum() {
        userNumTv.setVisibility(VISIBLE);
    }

    public void setUserNum(int num) {
        // Fills the user_num format string with the count.
        userNumTv.setText(getResources().getString(R.string.user_num, num));
    }

    public void setBigClassUserNum(int num) {
        setUserNum(num);
    }

    public void isShowBisClassUserNum(boolean show) {
        userNumTv.setVisibility(show ? VISIBLE : GONE);
    }

    public void isShowTopTip(boolean show) {
        topTipBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void switchOnlyAudio(boolean onlyAudio) {
        // Sets the state without calling the listener; only a tap reports it.
        onlyAudioBtn.setSelected(onlyAudio);
    }

    public boolean isOnlyAudio() {
        return onlyAudioBtn.isSelected();
    }

    public void closeOnlyAudio() {
        switchOnlyAudio(false);
    }

    public void hidenOnlyAudio() {
        onlyAudioBtn.setVisibility(GONE);
    }

    public void showLineSwitch() {
        lineBtn.setVisibility(VISIBLE);
    }

    public void showSwitchScreen() {
        switchScreenBtn.setVisibility(VISIBLE);
    }

    /** The rotate button offers the other orientation. */
    public void updateSwitchScreen(boolean isVertical) {
        // Changes the label only; showSwitchScreen is what makes the button visible.
        switchScreenBtn.setText(isVertical ? R.string.to_horizontal : R.string.to_vertical);
    }

    public void setOnTopBarListener(OnTopBarListener onTopBarListener) {
        this.onTopBarListener = onTopBarListener;
    }

    public void setOnOnlyAudioListener(OnOnlyAudioListener onOnlyAudioListener) {
        this.onOnlyAudioListener = onOnlyAudioListener;
    }

    public void setOnSwitchScreenListener(OnSwitchScreenListener onSwitchScreenListener) {
        this.onSwitchScreenListener = onSwitchScreenListener;
    }

    public void setOnShowAndHidenListener(OnShowAndHidenListener onShowAndHidenListener) {
        this.onShowAndHidenListener = onShowAndHidenListener;
    }

    public interface OnTopBarListener {
        void onBackClick();

        void onManagerClick();

        void lineSwitchClick();

        void onDanmuClick(boolean danmu);

        void topTipClick();
    }

    public interface OnOnlyAudioListener {
        void onClick(boolean selected);
    }

    public interface OnSwitchScreenListener {
        void onClick();
    }

    public interface OnShowAndHidenListener {
        void showAndHiden(boolean visible);
    }
}
