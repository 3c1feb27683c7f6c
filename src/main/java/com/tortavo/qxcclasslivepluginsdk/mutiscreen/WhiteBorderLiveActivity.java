/*
 * Shows the class whiteboard and plays shared media on a screen kept awake. initData reads
 * QXCClassParams from the intent extras and starts the board with its token and name. It then
 * registers as MutiRoomServer's media-play listener and on EventBus. Media callbacks are posted to
 * a main-looper handler before they touch PlayMediaView. The back button, a stop-authorisation
 * event and a teacher-left event all release the room connection and finish. onDestroy unhooks the
 * listener, drops pending posts, releases the board and player and unregisters from EventBus.
 */
package com.tortavo.qxcclasslivepluginsdk.mutiscreen;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortavo.classcommonlib.base.activity.BaseActivity;
import com.tortavo.qxcclasslivepluginsdk.QXCClassParams;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.SourceHostUserOutNotifyEvent;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.event.StopAuthorizeEvent;
import com.tortavo.qxcclasslivepluginsdk.view.MiniQXCWhiteBoardView;
import com.tortavo.xyandroidplayskd.view.playmedia.PlayMediaView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 白板直播: the whiteboard source of a multi-screen class. The teacher's auxiliary device shows the
 * class board under the teacher's token and plays the media the teacher shares, over the room
 * connection of MutiRoomServer (source type DOC).
 */
public class WhiteBorderLiveActivity extends BaseActivity implements MutiRoomServer.OnMutiRoomServerMediaPlayListener {

    private MiniQXCWhiteBoardView whiteBoardView;

    private PlayMediaView playMediaView;

    private AppCompatImageView backIv;

    /**
     * Bound to the main looper so media callbacks from the connection's thread reach the views on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wb_live;
    }

    @Override
    protected void initView() {
        //防止上课休眠
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        whiteBoardView = (MiniQXCWhiteBoardView) findViewById(R.id.wb_board_view);
        playMediaView = (PlayMediaView) findViewById(R.id.wb_play_media);
        playMediaView.setShowView(false);
        backIv = (AppCompatImageView) findViewById(R.id.wb_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    @Override
    protected void initData() {
        // The activity must be started with the serialized params under SERIAL_KEY; without extras
        // getExtras() is null and this line throws.
        QXCClassParams classParams = (QXCClassParams) getIntent().getExtras().getSerializable(QXCClassParams.SERIAL_KEY);
        whiteBoardView.init(classParams.getToken(), classParams.getName(), true);
        // The room connection calls these from its own thread.
        MutiRoomServer.getInstance().setOnMediaPlayListener(this);
        // Paired with the unregister in onDestroy; the two @Subscribe handlers below run on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * The room's names say what each argument carries: the media type, its url, the position and
     * the length in ms, and its title.
     */
    @Override
    public void mediaPlayStart(final String type, final String url, final long position, final long duration, final String title) {
        // Title and url are set on every start, so a start for new media replaces what was loaded,
        // and start(position) joins at the teacher's point, e.g. 90000 ms into a 300000 ms clip.
        handler.post(new Runnable() {
            @Override
            public void run() {
                playMediaView.setTitle(title);
                playMediaView.setPlayUrl(url, type, duration);
                playMediaView.start(position);
            }
        });
    }

    @Override
    public void mediaPlayPause(final String type, final String url, final long position, final long duration, final String title) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                playMediaView.setTitle(title);
                playMediaView.setPlayUrl(url, type, duration);
                // Same set-up as a start, so a pause that arrives first still loads the media and
                // holds it at the given position.
                playMediaView.pause(position);
            }
        });
    }

    @Override
    public void mediaPlayStop(String url, final long position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the position is used here; the url argument is ignored.
                playMediaView.stop(position);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void StopAuthorizeEvent(StopAuthorizeEvent event) {
        showToast("终止授权");
        exit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SourceHostUserOutNotifyEvent(SourceHostUserOutNotifyEvent event) {
        showToast("老师退出，辅助设备退出");
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener first stops new posts, and the next line drops any already queued,
        // before the player they would touch is stopped.
        MutiRoomServer.getInstance().setOnMediaPlayListener(null);
        handler.removeCallbacksAndMessages(null);
        whiteBoardView.release();
        playMediaView.stop(0);
        // After exit() this runs a second time; releaseRoom checks only that the connection is
        // non-null.
        releaseRoom();
        EventBus.getDefault().unregister(this);
    }

    private void exit() {
        releaseRoom();
        finish();
    }

    private void releaseRoom() {
        // The connection may be null when the room was never joined, and then nothing is released.
        if (MutiRoomServer.getInstance().classProtoConnect != null) {
            MutiRoomServer.getInstance().classProtoConnect.release();
        }
    }
}
