/*
 * Plays a list of videos in a landscape, full-screen VideoPlayer. The list comes either from the
 * launching Intent or from a request built from a token whose result arrives through a callback.
 * onCreate runs initDate to read the extras and start that request when no list was passed, then
 * initPlayer to build the controller with the title initDate read. startPlay wires the sources,
 * first video, controller and listeners and starts playback. Three listener objects share the
 * player, controller, videoBeans and mVideoIndex: one reacts to controller actions, one answers
 * the controller's state queries, and one advances through the list when a video completes.
 */
package com.tortavo.xyandroidplayskd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tortavo.classcommonlib.api.Api;
import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.bean.SourceBean;
import com.tortavo.xyandroidplayskd.bean.VideoBean;
import com.tortavo.xyandroidplayskd.controller.VideoPlayerController;
import com.tortavo.xyandroidplayskd.controller.listener.OnMediaPlayerListener;
import com.tortavo.xyandroidplayskd.controller.listener.OnVideoPlayerControllerListener;
import com.tortavo.xyandroidplayskd.dialog.VideoClarity;
import com.tortavo.xyandroidplayskd.manager.VideoPlayerManager;
import com.tortavo.xyandroidplayskd.player.VideoPlayer;
import com.tortavo.xyandroidplayskd.utils.VideoHttpUtils;
import com.tortavo.xyandroidplayskd.utils.VideoLogUtil;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;
import com.tortavo.xyandroidplayskd.utils.listener.OnVideoHttpListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.ralleren.ijk.media.player.IMediaPlayer;

/**
 * Full-screen player for a list of videos, passed in or fetched by token. The videos play in
 * order, with line and speed switching.
 */
public class ListPlayerActivity extends AppCompatActivity {

    /**
     * Extra keys used by both show methods and by initDate; changing one without the other leaves
     * the extra unread.
     */
    private static final String SOURCEBEANS = "sourceBeans";
    private static final String VIDEOBEANS = "videobeans";
    private static final String TITLE = "title";
    private static final String TOKEN = "token";

    private List<SourceBean> sourceBeans;
    private String title;
    private ArrayList<VideoBean> videoBeans;
    private String token;
    private VideoPlayer mVideoPlayer;   // 播放器
    private VideoPlayerController controller;  // 播放器关联的控制器
    private Context mContext;
    /**播放列表的索引 */
    private int mVideoIndex = 0;

    /**
     * onCreate reads the lists put here and plays them without fetching by token.
     */
    public static void show(Activity activity, ArrayList<VideoBean> urls, ArrayList<SourceBean> sourceBeans, String title) {
        Intent intent = new Intent(activity, ListPlayerActivity.class);
        intent.putParcelableArrayListExtra(VIDEOBEANS, urls);
        intent.putParcelableArrayListExtra(SOURCEBEANS, sourceBeans);
        intent.putExtra(TITLE, title);
        activity.startActivity(intent);
    }
    /**
     * Passes only the token, so onCreate finds no video list and playback waits for the request
     * started in initDate.
     */
    public static void show(Activity activity, String token) {
        Intent intent = new Intent(activity, ListPlayerActivity.class);
        intent.putExtra(TOKEN, token);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_player);
        // initDate must come first because initPlayer passes the title it read to the controller;
        // a later successful request calls startPlay, which relies on the controller and player
        // created here.
        initDate();
        initPlayer();
        // videoBeans is still null on the token path, where the request's success callback calls
        // startPlay instead.
        if (videoBeans != null) {
            startPlay();
        }
    }

    private void initDate() {
        Log.i("main", "initDate");
        mContext=getApplicationContext();
        sourceBeans=new ArrayList<>();
        // The source list is this single line unless the caller passes its own list. setSources
        // always gets index 0.
        sourceBeans.add(new SourceBean("线路1","http://play.g3proxy.lecloud.com"));
        title = getIntent().getStringExtra(TITLE);
        token = getIntent().getStringExtra(TOKEN);
        // A list passed by the caller replaces the default line list entirely instead of being
        // added to it.
        ArrayList<SourceBean> sources = getIntent().getParcelableArrayListExtra(SOURCEBEANS);
        if (sources != null) {
            sourceBeans = sources;
        }
        // Null when the activity was started with a token, which falls through to the request
        // below.
        videoBeans = getIntent().getParcelableArrayListExtra(VIDEOBEANS);
        if (videoBeans != null) {
            return;
        }

        VideoHttpUtils.getInstance().getDataAsyn(Api.BASE_URL + "/media/urlmedia.json?token=" + token
                , new OnVideoHttpListener() {
                    @Override
                    public void success(final ArrayList<VideoBean> videoBeans) {
                        // The result is posted to the UI thread because startPlay changes views
                        // and player state.
                        ListPlayerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ListPlayerActivity.this.videoBeans = videoBeans;
                                startPlay();
                            }
                        });
                    }

                    @Override
                    public void failed(IOException e) {
                        e.printStackTrace();
                        ListPlayerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure videoBeans stays null and nothing plays; only the
                                // toast is shown.
                                Toast.makeText(mContext, "请检测是否有网络", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

    }


    /**
     * 初始化播放器与其控制器
     */
    private void initPlayer() {
        Log.i("main", "initPlayer");
        //创建控制器
        controller = new VideoPlayerController(this);
        controller.setLoadingType(1);
        controller.setTitle(title);
        controller.setSpeedes(getSpeedList(), 1);
        // 设置事件监听器
        controller.setOnVideoPlayerControllerListener(onVideoPlayerControllerListener);
        controller.setOnMediaPlayerListener(onMediaPlayerListener);
        // 播放器
        mVideoPlayer = (VideoPlayer) findViewById(R.id.main_video_player);
        mVideoPlayer.setPlayerType(111);

    }

    public void startPlay() {

        // The first source line is always the one selected at start, both in the controller and in
        // the player.
        if (sourceBeans != null && sourceBeans.size() > 0) {
            controller.setSources(sourceBeans, 0);
            mVideoPlayer.setSource(sourceBeans.get(0).getLine());
        }

        // 播放视频
        if (videoBeans != null && videoBeans.size() > 0) {
            // Playback always begins with the first video, and mVideoIndex is not changed here, so
            // it keeps its initial 0.
            controller.setmVideoBeans(videoBeans);
            mVideoPlayer.setUp(videoBeans.get(0).getUrl(), null);
        }

        mVideoPlayer.setController(controller);
        mVideoPlayer.setOnVideoPlayerListener(onVideoPlayerListener);

        // 以全屏方式播放
        onVideoPlayerControllerListener.enterFullScreen();

        // 自动播放
        onVideoPlayerControllerListener.onCenterStart();
    }

    /**
     * The offered speeds are 0.8, 1.0, 1.5 and 2.0 in that order, so 1.0 sits at index 1; a new
     * list is built on each call.
     */
    public List<Float> getSpeedList() {
        List<Float> temp = new ArrayList<>();
        temp.add((float) 0.8);
        temp.add((float) 1.0);
        temp.add((float) 1.5);
        temp.add((float) 2.0);
        return temp;
    }

    /**
     * 控制器监听器接口OnVideoPlayerControllerListener相关方法
     * [该接口用于数据到控制器使用的过渡监听器的使用，比如按钮的点击、触摸、事件通知等]
     */
    public OnVideoPlayerControllerListener onVideoPlayerControllerListener = new OnVideoPlayerControllerListener() {

        /**
         * 向控制器传递是否锁屏
         *
         * @param isLocked true 锁定，false 非锁定
         */
        @Override
        public void onLocked(boolean isLocked) {

        }

        /**
         * 播放或暂停
         */
        @Override
        public void onCenterStart() {
            // Acts as a three-way toggle: an idle player starts, a playing or
            // buffering-while-playing one pauses, and a paused one resumes. In any other state,
            // such as error or completed, nothing happens.
            if (mVideoPlayer.isIdle()) {
                mVideoPlayer.start();
            } else if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
                mVideoPlayer.pause();
            } else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
                mVideoPlayer.restart();
            }
        }

        /**
         * 返回按钮点击事件调用
         */
        @Override
        public void onBack() {
            // The player held by VideoPlayerManager is released before the activity finishes, as
            // onBackPressed also does.
            VideoPlayerManager.instance().releaseVideoPlayer();
            finish();
        }

        /**
         * 重新开始或者暂停
         */
        @Override
        public void onRestartOrPause() {
            // Connectivity is checked first, so without a network even a pause request only shows
            // a toast.
            if (VideoPlayerUtils.isConnected(mContext)) {
                if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
                    mVideoPlayer.pause();
                } else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
                    mVideoPlayer.restart();
                }
            } else {
                Toast.makeText(mContext, "请检测是否有网络", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 出错了，从第一个视频重新开始
         */
        @Override
        public void onRetry() {
            if (VideoPlayerUtils.isConnected(mContext)) {
                // Playback restarts from the first video of the list, not from the one that was
                // playing, and needs videoBeans to be loaded.
                mVideoIndex = 0;
                mVideoPlayer.setUp(videoBeans.get(mVideoIndex).getUrl(), null);
                mVideoPlayer.restart();
            } else {
                Toast.makeText(mContext, "请检测是否有网络", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 移动视频进度条的位置使用，比如拖动进度条调用
         *
         * @param progress 进度条位置，满值为1000
         */
        @Override
        public void seekToForAll(int progress) {
            // A paused player is resumed first so the seek happens during playback.
            if (mVideoPlayer.isBufferingPaused() || mVideoPlayer.isPaused()) {
                mVideoPlayer.restart();
            }
            // Progress runs to 1000, and multiplying before dividing keeps precision: a duration
            // of 600000 with progress 250 seeks to 600000 * 250 / 1000 = 150000.
            seekToForAll(mVideoPlayer.getDuration() * progress / 1000L);
        }

        /**
         * 跳转到指定播放位置
         *
         * @param progress 进度，即当前视频时间关联得到的值
         */
        @Override
        public void seekToForAll(long progress) {
            mVideoPlayer.seekTo(progress);
        }

        /**
         * 设置播放器速率
         *
         * @param speed 速率
         */
        @Override
        public void setSpeed(float speed) {
            mVideoPlayer .setSpeed(speed);
        }

        /**
         * 设置资源线路
         */
        @Override
        public void setScouce(SourceBean source, int index) {
            Log.i("main","url:"+source.getLine());
            // The new line is set first and switchSource is then called on the player to apply it.
            mVideoPlayer .setSource(source.getLine());
            mVideoPlayer.switchSource();
        }

        /**
         * 设置音量
         */
        @Override
        public void setVolume(int volume) {
            mVideoPlayer .setVolume(volume);
        }


        @Override
        public void onUpdateNetSpeedProgress() {
            long tempSpeed = mVideoPlayer.getTcpSpeed();
            VideoLogUtil.i("获取网络加载速度++++++++" + tempSpeed);
            // The TCP speed is divided by 1024 with integer truncation, so 2560 shows as "网速2kb";
            // a reading of zero or less leaves the label unchanged.
            if (tempSpeed > 0) {
                int speed = (int) (tempSpeed / 1024);
                controller.updateNetSpeedProgress("网速" + speed + "kb");
            }
        }

        /**
         * 横屏并进入全屏
         */
        @Override
        public void enterFullScreen() {
            // The player turns to landscape before it enters full screen.
            mVideoPlayer.onOrientationLandscape();
            mVideoPlayer.enterFullScreen();
        }

        /**
         * 退出全屏
         */
        @Override
        public boolean exitFullScreen() {
            return mVideoPlayer .exitFullScreen();
        }

        /**
         * 是否全屏
         */
        @Override
        public boolean isFullScreen() {
            return mVideoPlayer .isFullScreen();
        }

        /**
         * 是否可以全屏
         */
        @Override
        public boolean isCanFullScreen() {
            // Full screen is offered only from the normal or tiny-window mode.
            return  mVideoPlayer .isNormal() || mVideoPlayer .isTinyWindow();
        }


        @Override
        public void onSwitchFull() {
        }


        /**
         * 分享视频
         */
        @Override
        public void onShare() {
        }


        /**
         * 切换到播放列表中的指定视频
         *
         * @param checkoutIndex 视频在列表中的索引
         */
        @Override
        public void switchPlaySource(View view,int checkoutIndex) {
            // The index is stored before switching so that onCompletion advances from the chosen
            // video. checkoutIndex must lie within videoBeans, or ArrayList.get throws
            // IndexOutOfBoundsException.
            mVideoIndex = checkoutIndex;
            mVideoPlayer.switchPlaySource(videoBeans.get(mVideoIndex).getUrl());
            controller.setVideosIndex(mVideoIndex);
        }

        @Override
        public void checkoutClarity(VideoClarity clarity) {

        }

        @Override
        public void onAlarmAlert() {
            // Only the plain playing state is paused; a player buffering while playing is left
            // alone.
            if(mVideoPlayer.isPlaying()){
                mVideoPlayer.pause();
            }
        }


        @Override
        public void onHeadsetPlug(boolean isPlugged) {
            // Unplugging pauses a playing video and plugging back in resumes a paused one;
            // buffering states are not changed.
            if (!isPlugged && mVideoPlayer.isPlaying()) {
                mVideoPlayer.pause();
            } else if (isPlugged && mVideoPlayer.isPaused()) {
                mVideoPlayer.restart();
            }
        }

        /**
         * 网络状态切换时调用
         */
        @Override
        public void onNetworkCutting() {
            // An idle player is paused; in every other state only the controller is notified.
            if (mVideoPlayer.isIdle()) {
                mVideoPlayer.pause();
            } else {
                controller.onPlayStateChanged(-1);
            }
        }
    };

    /**
     * getDurationSum and getCurrentPositionOfAll return the loaded video's own duration and
     * position from the player, not totals across the list.
     */
    OnMediaPlayerListener onMediaPlayerListener=new OnMediaPlayerListener() {
        @Override
        public long getDurationSum() {
            return mVideoPlayer.getDuration();
        }

        @Override
        public long getCurrentPositionOfAll() {
            return mVideoPlayer.getCurrentPosition();
        }

        @Override
        public int getBufferPercentage() {
            return mVideoPlayer.getBufferPercentage();
        }

        @Override
        public int getPlayStatus() {
            return mVideoPlayer.getPlayStatus();
        }

        @Override
        public boolean isCanTouch() {
            // Returns true only in the idle, error, preparing, prepared and completed states.
            return mVideoPlayer.isIdle() || mVideoPlayer.isError()
                    || mVideoPlayer.isPrepared() || mVideoPlayer.isPreparing()
                    || mVideoPlayer.isCompleted();
        }

        @Override
        public boolean isPlaying() {
            // Paused and buffering-paused states also count here, so this reports an active
            // session rather than moving playback.
            return mVideoPlayer.isPlaying() || mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPlaying()
                    || mVideoPlayer.isBufferingPaused();
        }

        @Override
        public int getVolume() {
            return mVideoPlayer.getVolume();
        }

        @Override
        public int getMaxVolume() {
            return mVideoPlayer.getMaxVolume();
        }

        @Override
        public int getBufferPercentageOfAll() {
            // Always reports 0.
            return 0;
        }
    };

    /**
     * 视频播放监听器接口OnVideoPlayerListener相关方法
     * [该接口用于数据到视频的过渡监听器的使用，比如播放完成、播放数据缓冲等]
     */
    public VideoPlayer.OnVideoPlayerListener onVideoPlayerListener=new VideoPlayer.OnVideoPlayerListener() {
        /**
         * 跳转完成时调用
         */
        @Override
        public void onSeekComplete() {

        }

        /**
         * 播放完成时切换到下一个视频，最后一个视频播放完成则结束
         */
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // With three videos, completions move the index from 0 to 1 and then to 2. When index
            // 2 completes, state 7 goes to the controller and keep-screen-on is cleared instead of
            // switching.
            if (mVideoIndex == videoBeans.size() - 1) {
                controller.onPlayStateChanged(7);
                VideoLogUtil.d("onCompletion ——> STATE_COMPLETED");
                controller.setKeepScreenOn(false);
            } else {
                mVideoIndex++;
                mVideoPlayer.switchSource(videoBeans.get(mVideoIndex).getUrl());
                controller.setVideosIndex(mVideoIndex);
            }
        }

        /**
         * 播放错误调用
         */
        @Override
        public void onError(int i, int i1) {

        }

        /**
         * 播放视频进度及缓冲状态改变
         */
        @Override
        public void onMediaInfo(IMediaPlayer iMediaPlayer, int i, int l) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Releases the player held by VideoPlayerManager before the default back handling closes
        // the activity.
        VideoPlayerManager.instance().releaseVideoPlayer();
        super.onBackPressed();
        finish();
    }
}
