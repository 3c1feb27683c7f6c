/*
 * Plays one courseware clip with IjkMediaPlayer onto a VideoTextureView, under a bottom toolbar of
 * play button, title and close text. start and pause record the wanted state and position, show
 * the view and open the player on first use. Because preparation is asynchronous, the position
 * waits in pendingSeek until onPrepared seeks and applies the state. The TextureView's surface and
 * the player may appear in either order and are joined when both exist. release resets the player
 * state and cancels delayed pauses; a new url and stop both call it.
 */
package com.tortavo.xyandroidplayskd.view.playmedia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavo.xyandroidplayskd.R;
import com.tortavo.xyandroidplayskd.inter.listener.OnSurfaceListener;
import com.tortavo.xyandroidplayskd.utils.VideoPlayerUtils;
import com.tortavo.xyandroidplayskd.view.VideoTextureView;

import java.io.File;

import tv.ralleren.ijk.media.player.IMediaPlayer;
import tv.ralleren.ijk.media.player.IjkMediaPlayer;
import tv.ralleren.ijk.media.player.datasource.FileMediaDataSource;

/**
 * Courseware media (an mp4 or mp3 shared in class) played in a small window. The room drives it
 * with start/pause/stop at a position (ms); with setShowView(true) its own play and close
 * buttons drive it and tell the listener, so the room can follow. A url is played over HTTP, a
 * path from its (possibly encrypted) file.
 */
public class PlayMediaView extends FrameLayout {
    /**
     * Main-thread handler; pauseDelayInvoke posts to it and release removes everything posted.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final VideoTextureView textureView;
    private final TextView titleView;
    private final ImageView playButton;
    private final LinearLayout toolBar;
    /**
     * Created lazily by open on the first start or pause after a url is set; release sets it back
     * to null.
     */
    private IMediaPlayer player;
    /**
     * Wraps the TextureView's SurfaceTexture while it exists; whichever of player and surface
     * comes second attaches them.
     */
    private Surface surface;
    /**
     * Set by onPrepared and cleared by release; seekTo, start and pause reach the player only
     * while it is true.
     */
    private boolean prepared;
    /**
     * The wanted state, kept even before preparation so onPrepared can apply it. Completion and
     * release clear it, and it picks the button icon.
     */
    private boolean playing;
    /**
     * Position waiting for onPrepared, -1 when there is none.
     */
    private long pendingSeek = -1;
    protected String url;
    protected String type;
    protected long duration;
    protected String videoId;
    protected String title;
    /**
     * Handed as is to FileMediaDataSource for local paths; not used for HTTP urls.
     */
    protected int encyrKey = -99999;
    private OnPlayMediaViewListener onPlayMediaViewListener;

    public interface OnPlayMediaViewListener {
        void onClick();

        void onStart(String url, String type, long position, long duration, String name, String videoId);

        void onPause(String url, String type, long position, long duration, String name);

        void onStop(String url, long position);

        void onVisibilityChange(int visibility);

        /** How long (ms) after pauseDelayInvoke the pause is made. */
        long delayTime();
    }

    public PlayMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new VideoTextureView(context);
        // The texture is added first, so the toolbar added later draws over it.
        addView(textureView, new LayoutParams(-1, -1, Gravity.CENTER));
        textureView.setOnSurfaceListener(new OnSurfaceListener() {
            @Override
            public void onSurfaceAvailable(SurfaceTexture surfaceTexture) {
                surface = new Surface(surfaceTexture);
                if (player != null) player.setSurface(surface);
            }

            @Override
            public boolean onSurfaceDestroyed(SurfaceTexture surfaceTexture) {
                if (player != null) player.setSurface(null);
                if (surface != null) surface.release();
                surface = null;
                // True lets TextureView release the SurfaceTexture. The Surface over it is
                // released above, after the player is detached from it.
                return true;
            }

            @Override
            public void onSurfaceSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public void onSurfaceUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        toolBar = new LinearLayout(context);
        toolBar.setGravity(Gravity.CENTER_VERTICAL);
        toolBar.setBackgroundColor(0x80000000);
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.ic_player_start);
        toolBar.addView(playButton, VideoPlayerUtils.dp2px(context, 32), VideoPlayerUtils.dp2px(context, 32));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // Width 0 with weight 1 gives the title all the space between the button and the close
        // text.
        toolBar.addView(titleView, new LinearLayout.LayoutParams(0, -2, 1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        toolBar.addView(close);
        addView(toolBar, new LayoutParams(-1, -2, Gravity.BOTTOM));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before preparation this is the pending position, so a click at that point keeps
                // the requested spot.
                long position = getCurPostion();
                // Acts first, then tells the listener the same position so the room can follow.
                if (playing) {
                    pause(position);
                    if (onPlayMediaViewListener != null) onPlayMediaViewListener.onPause(url, type, position, duration, title);
                } else {
                    start(position);
                    if (onPlayMediaViewListener != null) onPlayMediaViewListener.onStart(url, type, position, duration, title, videoId);
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only tells the listener; the media keeps playing until stop is called.
                if (onPlayMediaViewListener != null) onPlayMediaViewListener.onStop(url, getCurPostion());
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPlayMediaViewListener != null) onPlayMediaViewListener.onClick();
            }
        });
        // Hidden until seekAndApply has a url to show.
        setVisibility(GONE);
    }

    public void setOnPlayMediaViewListener(OnPlayMediaViewListener onPlayMediaViewListener) {
        this.onPlayMediaViewListener = onPlayMediaViewListener;
    }

    /** Whether the play and close buttons are shown. */
    public void setShowView(boolean showView) {
        toolBar.setVisibility(showView ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public void setMarginTop(int dp) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a parent that gives margin params gets the margin. The dp value is converted: 10 dp
        // at density 2 becomes 20 px.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = VideoPlayerUtils.dp2px(getContext(), dp);
            setLayoutParams(params);
        }
    }

    public void setWH(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Sizes are px as given; without layout params yet, there is nothing to change.
        if (params == null) return;
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void setPlayUrl(String url, String type, long duration) {
        // Keeps the current videoId.
        setPlayUrl(url, type, duration, videoId);
    }

    /** A new url closes what played before; the same url keeps its player. */
    public void setPlayUrl(String url, String type, long duration, String videoId) {
        // A null or unchanged url keeps the old url and player; type, duration and videoId are
        // replaced in every case.
        if (url != null && !url.equals(this.url)) {
            release();
            this.url = url;
        }
        this.type = type;
        this.duration = duration;
        this.videoId = videoId;
        // For audio the texture hides and the black background shows.
        textureView.setVisibility(isAudio() ? GONE : VISIBLE);
    }

    /** Whether the media is sound only (an mp3 or an audio type). */
    public boolean isAudio() {
        // Type and url are searched together, lowercased: a null type and the url .../a.MP3 give "
        // .../a.mp3", which contains mp3.
        String t = (type == null ? "" : type) + " " + (url == null ? "" : url);
        return t.toLowerCase().contains("mp3") || t.toLowerCase().contains("audio");
    }

    public void start(long position) {
        playing = true;
        seekAndApply(position);
    }

    public void pause(long position) {
        playing = false;
        seekAndApply(position);
    }

    public void pauseDelayInvoke(final long position) {
        // The delay is read when the call is made, and is 0 without a listener; a release before
        // the post runs cancels the pause.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pause(position);
            }
        }, onPlayMediaViewListener == null ? 0 : onPlayMediaViewListener.delayTime());
    }

    /** Stops, forgets the media and hides. */
    public void stop(long position) {
        release();
        url = null;
        setVisibility(GONE);
    }

    public long getCurPostion() {
        // Before preparation the pending position stands in, with -1 reading as 0.
        return player != null && prepared ? player.getCurrentPosition() : Math.max(0, pendingSeek);
    }

    public boolean isPlaying() {
        return playing;
    }

    private void seekAndApply(long position) {
        // Nothing is shown or opened before setPlayUrl or after stop.
        if (url == null) return;
        setVisibility(VISIBLE);
        playButton.setImageResource(playing ? R.drawable.ic_player_pause : R.drawable.ic_player_start);
        if (player == null) open();
        // Until onPrepared, only the latest requested position is kept; the wanted state is
        // already in playing.
        if (!prepared) {
            pendingSeek = position;
            return;
        }
        player.seekTo(position);
        apply();
    }

    private void apply() {
        if (playing) {
            player.start();
        } else {
            player.pause();
        }
    }

    private void open() {
        player = new IjkMediaPlayer();
        prepared = false;
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared = true;
                // A pending 0 or -1 is not sought, so playback starts from the beginning of the
                // source.
                if (pendingSeek > 0) mp.seekTo(pendingSeek);
                pendingSeek = -1;
                apply();
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // The player is kept, so a later start seeks it and plays again.
                playing = false;
                playButton.setImageResource(R.drawable.ic_player_start);
            }
        });
        try {
            // Only http and https go over the network; anything else is opened as a local file.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                player.setDataSource(getContext().getApplicationContext(), Uri.parse(url), null);
            } else {
                player.setDataSource(new FileMediaDataSource(new File(url), encyrKey));
            }
            // If the surface came first, it is attached now.
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // The url stays set, so the next start or pause tries to open it again.
            release();
            playButton.setImageResource(R.drawable.ic_player_start);
        }
    }

    protected void release() {
        // Also drops a pause still waiting from pauseDelayInvoke.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playing = false;
        pendingSeek = -1;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility changes are reported, not those passed down from
        // ancestors.
        if (changedView == this && onPlayMediaViewListener != null) onPlayMediaViewListener.onVisibilityChange(visibility);
    }
}
