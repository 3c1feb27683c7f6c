/*
 * Wraps a LivingVideoPlayer with a cover background, a name label and an info bar, and lays the
 * player out either as a small draggable window or fitted to the screen, depending on the media
 * type. initView binds the views, creates DragUtils and hooks player events: the cover hides on
 * the first rendered frame, preparation closes the loading dialog and reports success, and an
 * error is reported before the player is started again. The media type should be set with
 * setMediaType or setLivePlayerInfo before play, because play opens the loading dialog only for
 * the share-desk and big-camera types. The label text depends on both the stored name and the live
 * status, so setName and setLiveStatus each work it out again.
 */
package com.tortavo.qxcclasslivepluginsdk.view.liveplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavo.classcommonlib.ui.LoadingUtils;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.DragUtils;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.StuBigLiveRotateMainActivity;
import com.tortavo.xyandroidplayskd.inter.listener.OnLivingVideoPlayerListener;
import com.tortavo.xyandroidplayskd.player.LivingVideoPlayer;

public class LivePlayerView extends BaseRelativeLayout {
    private LivingVideoPlayer liveVideoPlayer;
    private FrameLayout mainVideoBg;
    private TextView nameTv;
    private RelativeLayout toolView;
    private DragUtils dragUtils;
    private OnLivePlayerViewListener onLivePlayerViewListener;

    /**
     * Defaults used by setLivePlayerInfo when it is given a width or height of zero.
     */
    private int videoW = 320;
    private int videoH = 240;
    /**
     * Starts as MEDIA_TYPE_NONE, so play shows no loading dialog until a type is set.
     */
    private int type = StuBigLiveRotateMainActivity.MEDIA_TYPE_NONE;
    private int liveStatus = 0;//0：未开始
    /**
     * Kept so that setLiveStatus can rebuild the label without the caller passing the name again.
     */
    private String teaName = null;

    public void setOnLivePlayerViewListener(OnLivePlayerViewListener onLivePlayerViewListener) {
        this.onLivePlayerViewListener = onLivePlayerViewListener;
    }

    public LivePlayerView(Context context) {
        super(context);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFitScreen(boolean fitScreen) {
    }

    /**
     * dragUtils is created in initView, so this works only after that has run.
     */
    public void setEnableDrag(boolean enableDrag) {
        dragUtils.setEnable(enableDrag);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        liveVideoPlayer = (LivingVideoPlayer) bindViewId(R.id.main_video_player);
        nameTv = (TextView) bindViewId(R.id.username_tv);
        mainVideoBg = (FrameLayout) bindViewId(R.id.video_main_bg);
        mainVideoBg.setVisibility(VISIBLE);
        toolView = (RelativeLayout) bindViewId(R.id.info_rl);

        liveVideoPlayer.setOnLivingVideoPlayerListener(new OnLivingVideoPlayerListener() {
            @Override
            public void onVideoSizeChanged(int width, int height) {

            }

            @Override
            public void onStuck(boolean isStuck) {

            }

            @Override
            public void onFirstRender() {
                // The cover stays up from play until the first frame arrives; play and stop show
                // it again.
                mainVideoBg.setVisibility(GONE);
            }

            @Override
            public void onError(int errorType, int errorCode) {
                onLivePlayerViewListener.onError(errorType, errorCode);
                // Calls start with no source, right after the error has been reported.
                liveVideoPlayer.start();
            }

            @Override
            public void onPrepared() {
                onLivePlayerViewListener.onSuccess();
                // Closes the loading dialog that play may have opened.
                LoadingUtils.close();
            }
        });

        // DragUtils handles dragging and scaling of this view, and its click listener is how taps
        // on the player reach the outer listener.
        dragUtils = new DragUtils(this);
        dragUtils.setScaleEnable(true);
        dragUtils.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLivePlayerViewListener.onClick();
            }
        });
        // Fills the label at once: with liveStatus still 0, a null name shows the not-started
        // text.
        setName(null);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_liveplayer;
    }

    /**
     * A null name picks a placeholder by status, where 0 gives the teacher-not-in-class text and
     * any other value the ended text; a non-null name is shown as given.
     */
    public void setName(String name) {
        this.teaName = name;
        if (name == null) {
            if (liveStatus == 0) {
                nameTv.setText("老师未进入教室");
            } else {
                nameTv.setText("直播已结束");
            }
        } else {
            nameTv.setText(name);
        }
    }

    /**
     * Starts the source every time, resets the speed to 1.0 and shows the cover until the first
     * frame.
     */
    public void play(String data) {
        mainVideoBg.setVisibility(VISIBLE);
        liveVideoPlayer.start(data);
        liveVideoPlayer.setSpeed(1.0F);
        if (type == StuBigLiveRotateMainActivity.MEDIA_TYPE_SHAREDESK
                || type == StuBigLiveRotateMainActivity.MEDIA_TYPE_BIGCAMERA) {
            LoadingUtils.show(getContext());
        }
    }

    public void play(String data, boolean playFlag) {
        // Returns early when the player already has this URL, so repeated calls neither restart
        // playback nor show the cover again.
        if (liveVideoPlayer.isSameUrl(data)) {
            return;
        }
        mainVideoBg.setVisibility(VISIBLE);
        liveVideoPlayer.start(data, playFlag);
        liveVideoPlayer.setSpeed(1.0F);
        if (type == StuBigLiveRotateMainActivity.MEDIA_TYPE_SHAREDESK
                || type == StuBigLiveRotateMainActivity.MEDIA_TYPE_BIGCAMERA) {
            LoadingUtils.show(getContext());
        }
    }

    /**
     * Shows the cover again and closes any loading dialog left open.
     */
    public void stop() {
        liveVideoPlayer.stop();
        mainVideoBg.setVisibility(VISIBLE);
        LoadingUtils.close();
    }

    public void setMediaType(int type) {
        this.type = type;
    }

    /**
     * For the three full-screen types the video fills one screen dimension and is centred on the
     * other. Example: a 1080x1920 screen (ratio 0.5625) with a 1280x720 video (ratio 1.778) takes
     * the else branch, giving width 1080, height 607 and topMargin (1920-607)/2 = 656. A 720x1280
     * video on a 1920x1080 screen gives height 1080, width 607 and rightMargin 656.
     */
    public void setLivePlayerInfo(int mediaType, int width, int height) {

        type = mediaType;
        // A zero size falls back to the default, which also keeps videoH from being zero in the
        // ratio below.
        videoW = width == 0 ? 320 : width;
        videoH = height == 0 ? 240 : height;

        double videoRatio = (videoW * 1.0) / (videoH * 1.0);//视频的比例  {宽／高}
        // The cast assumes the parent lays this view out as a RelativeLayout; any other parent's
        // params would throw a ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (type == StuBigLiveRotateMainActivity.MEDIA_TYPE_SHAREDESK
                || type == StuBigLiveRotateMainActivity.MEDIA_TYPE_BIGCAMERA
                || type == StuBigLiveRotateMainActivity.MEDIA_TYPE_VERSCREENLIVE) {
            //      自动适配
            toolView.setVisibility(INVISIBLE);
            // In fitted mode the info bar is hidden and dragging is switched off, so the view
            // stays where it is placed.
            dragUtils.setEnable(false);
            int screenHeight = DensityUtil.getScreenHeight(getContext());//屏幕的高
            int screenWidth = DensityUtil.getScreenWidth(getContext());//屏幕的宽
            double screenRate = 1.0 * screenWidth / (1.0 * screenHeight);
            if (videoRatio < screenRate) {
                layoutParams.height = screenHeight;
                layoutParams.width = (int) (screenHeight * videoRatio);
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = (int) ((screenWidth - layoutParams.width) / 2);
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = (int) (screenWidth / videoRatio);
                layoutParams.topMargin = (int) ((screenHeight - layoutParams.height) / 2);
                layoutParams.rightMargin = 0;
            }
        } else {
            // Any other type gives a fixed 120x90 dp window, 60 dp from the top and 80 dp from the
            // right, with the info bar shown and dragging on.
            toolView.setVisibility(VISIBLE);
            dragUtils.setEnable(true);
            layoutParams.height = DensityUtil.dp2px(getContext(), 90f);
            layoutParams.width = DensityUtil.dp2px(getContext(), 120f);
            layoutParams.topMargin = DensityUtil.dp2px(getContext(), 60f);
            layoutParams.rightMargin = DensityUtil.dp2px(getContext(), 80f);
        }

        this.setLayoutParams(layoutParams);
    }

    /**
     * This getter and the buffer and cache getters below return 0 when no player has been bound
     * yet.
     */
    public long getFrameTs() {
        if (liveVideoPlayer != null) {
            return liveVideoPlayer.getFrameTs();
        }
        return 0;
    }

    public long getVideoBufferDuration() {
        if (liveVideoPlayer != null) {
            return liveVideoPlayer.getVideoBufferDuration();
        }
        return 0;
    }

    public long getAudioBufferDuration() {
        if (liveVideoPlayer != null) {
            return liveVideoPlayer.getAudioBufferDuration();
        }
        return 0;
    }

    public long getVideoCachedBytes() {
        if (liveVideoPlayer != null) {
            return liveVideoPlayer.getVideoCachedBytes();
        }
        return 0;
    }

    public long getAudioCachedBytes() {
        if (liveVideoPlayer != null) {
            return liveVideoPlayer.getAudioCachedBytes();
        }
        return 0;
    }

    public long getVideoCachedPackets() {
        if (liveVideoPlayer != null) {
            return liveVideoPlayer.getVideoCachedPackets();
        }
        return 0;
    }

    public long getAudioCachedPackets() {
        if (liveVideoPlayer != null) {
            return liveVideoPlayer.getAudioCachedPackets();
        }
        return 0;
    }

    /**
     * play resets the speed to 1.0, so a different speed has to be set after play.
     */
    public void setSpeed(float speed) {
        if (liveVideoPlayer != null) {
            liveVideoPlayer.setSpeed(speed);
        }
    }

    public void setShowInfo(boolean show) {
        // GONE also frees the bar's space, unlike the INVISIBLE used in fitted mode.
        toolView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
        // Reapplies the stored name so the placeholder follows the new status.
        setName(teaName);
    }

    /**
     * Callbacks for the player being prepared, player errors with type and code, taps on the
     * player, and whether video is present.
     */
    public interface OnLivePlayerViewListener {
        void onSuccess();

        void onError(int errorType, int errorCode);

        void onClick();

        void onHasVideo(boolean hasVideo);

    }
}
