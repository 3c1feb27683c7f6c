/*
 * Displays one participant's video from a caller-supplied SurfaceView as a tile with a name label
 * and mic indicator, and lets the user drag it around the screen. The sizing methods and touch
 * drags write the tile's RelativeLayout margins and size, and cache the result in x, y, w and h so
 * updateVideoViewSizeAndPos can reapply it later. Touch gestures are reported to a
 * DragFrameListener as down, moving, move-end and click events. initView must have run, and
 * addSurfaceView must have been called, before the methods that use micIcon, nameTV, bottomView or
 * surfaceView. The layout params are cast to RelativeLayout.LayoutParams, so the tile must sit
 * inside a RelativeLayout.
 */
package com.tortavo.classmedialib;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavo.classmedialib.drag.DragFrameListener;
import com.tortavo.classmedialib.utils.dimen.DimenUtil;
import com.tortavo.classmedialib.utils.dimen.TextureVideoViewOutlineProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RtcVideoPlayer extends BaseLayout {
    /**
     * Cached left and top margins in pixels, set by setPos, setPosX or a drag, and read back by
     * updateVideoViewSizeAndPos.
     */
    private int x, y;
    /**
     * Cached tile size in pixels, written by setPos, setViewSizeNormal and setViewSizeBig.
     */
    private int w, h;

    private boolean isDrag = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Static, so one horizontal inset is shared by every tile; drags keep the tile at least this
     * far from the left and right screen edges.
     */
    public  static int paddingX;

    private int lastX;
    private int lastY;

    private String uid;
    /**
     * Time of the last ACTION_DOWN; a release less than 100 ms after it counts as a click.
     */
    private Date downTime;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private DragFrameListener mDragFrameListener;

    private SurfaceView surfaceView;
    private RelativeLayout surfaceViewLayout;

    private ImageView cameraIcon;
    private ImageView micIcon;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean isTop = true;

    private int layer = 0;
    private TextView nameTV;
    private String name;
    private ViewGroup bottomView;

    public RtcVideoPlayer(Context context) {
        super(context);
    }

    public int getPosX() { return x; }
    public int getPosY() { return y; }
    public int getPosW() { return w; }
    public int getPosH() { return h; }

    public void setPosX(int posX) { x = posX; }

    public void setPos(int posX, int posY, int posW, int posH) { x = posX; y = posY; w = posW; h = posH; }

    public void setLayer(int l) { layer = l; }
    public int getLayer() { return layer; }

    public boolean isTop() { return isTop; }

    public void setIsTop(boolean isTop) { this.isTop = isTop; }

    public void setDragFrameListener(DragFrameListener l) { mDragFrameListener = l;}

    public void setUid(String uid) {this.uid = uid;}

    /**
     * Showing bottomView also enables touch dragging, because onTouchEvent falls back to default
     * handling while bottomView is GONE.
     */
    public void setName(String name) {
        this.name = name;
        nameTV.setText(this.name);
        bottomView.setVisibility(View.VISIBLE);
    }

    public String getUid() { return uid; }


    // 1:open ; 0:close
    private int video = 0;
    /**
     * Only the value 1 means on; any other value, such as 2 or -1, counts as off.
     */
    private int audio = 0;

    public boolean isOpenCamera() { return video == 1;}
    public boolean isOpenMic() { return audio == 1;}

    public void updateMediaStatus(int video, int audio) {
        this.video = video;
        this.audio = audio;

        updateView();
    }

    /**
     * surfaceViewLayout is null-checked but micIcon is not, so this throws if called before
     * initView. cameraIcon is not changed here.
     */
    public void updateView() {
        if (this.video == 1) {
            if (surfaceViewLayout != null)
                surfaceViewLayout.setVisibility(View.VISIBLE);
        } else {
            if (surfaceViewLayout != null)
                surfaceViewLayout.setVisibility(View.GONE);
        }

        if (this.audio == 1) {
            micIcon.setSelected(true);
        } else {
            micIcon.setSelected(false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Screen size is read once here, and drag clamping keeps using these values.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        cameraIcon = findViewById(R.id.camera_icon);
        cameraIcon.setSelected(true);

        micIcon = findViewById(R.id.mic_status);
        micIcon.setSelected(false);

        surfaceViewLayout = findViewById(R.id.surfaceView_layout);

        nameTV = findViewById(R.id.name_tv);

        bottomView = findViewById(R.id.bottom_view);
        updateView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_rtcvideoplayer;
    }

    /**
     * Both sizes are in dp and have a 4:3 shape (76:57 and 120:90). Utils.dip2px converts them to
     * pixels wherever they are applied.
     */
    private Point normalWH = new Point(76,57);
    private Point bigWH = new Point(120, 90);
    private boolean isEnableDrag = true;
    /**
     * Returns the live Point rather than a copy, so a caller that changes it also changes the
     * normal size.
     */
    public Point getWH() {
        return normalWH;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void addSurfaceView(SurfaceView sv) {
        surfaceView = sv;
        // setOutlineProvider and setClipToOutline exist only from Lollipop on. Older devices get
        // square corners instead of the 5dp rounded clip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextureVideoViewOutlineProvider textureVideoViewOutlineProvider = new TextureVideoViewOutlineProvider(DimenUtil.dip2px(getContext(), 5));
            surfaceView.setOutlineProvider(textureVideoViewOutlineProvider);
            surfaceView.setClipToOutline(true);
        }
        surfaceViewLayout.addView(surfaceView);
        // addView supplies default layout params when the view has none, so this is not null after
        // the add.
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = Utils.dip2px(getContext(), normalWH.x);
        layoutParams.height = Utils.dip2px(getContext(), normalWH.y);
        sv.setLayoutParams(layoutParams);
        // Also sizes the tile itself and refreshes w and h. It does nothing if the tile has no
        // layout params yet.
        setViewSizeNormal();
    }

    public void addSurfaceViewNoCorner(SurfaceView sv) {
        surfaceView = sv;
        surfaceViewLayout.addView(surfaceView);
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = Utils.dip2px(getContext(), normalWH.x);
        layoutParams.height = Utils.dip2px(getContext(), normalWH.y);
        sv.setLayoutParams(layoutParams);
        setViewSizeNormal();
    }

    public void setViewSizeNormal() {
        RelativeLayout.LayoutParams receivedParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // With no params yet, this returns before the SurfaceView is resized or w and h are
        // updated.
        if (receivedParams == null)
            return;

        receivedParams.width = Utils.dip2px(getContext(), normalWH.x);
        receivedParams.height = Utils.dip2px(getContext(), normalWH.y);
        setLayoutParams(receivedParams);

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

        layoutParams.width = Utils.dip2px(getContext(), normalWH.x);
        layoutParams.height = Utils.dip2px(getContext(), normalWH.y);
        surfaceView.setLayoutParams(layoutParams);

        // w and h are cached so that a later updateVideoViewSizeAndPos restores this size.
        w = Utils.dip2px(getContext(), normalWH.x);
        h = Utils.dip2px(getContext(), normalWH.y);
    }

    public void setViewSizeBig() {
        RelativeLayout.LayoutParams receivedParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (receivedParams == null)
            return;

        receivedParams.width = Utils.dip2px(getContext(), bigWH.x);
        receivedParams.height = Utils.dip2px(getContext(), bigWH.y);
        setLayoutParams(receivedParams);

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

        layoutParams.width = Utils.dip2px(getContext(), bigWH.x);
        layoutParams.height = Utils.dip2px(getContext(), bigWH.y);
        surfaceView.setLayoutParams(layoutParams);

        w = Utils.dip2px(getContext(), bigWH.x);
        h = Utils.dip2px(getContext(), bigWH.y);
    }

    public void setViewSizeForFullWidth() {
        RelativeLayout.LayoutParams receivedParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (receivedParams == null)
            return;

        // The value from DimenUtil is passed through Utils.dip2px as a dp count. The height is 3/4
        // of it, e.g. 400 gives 300 before conversion. w and h are not updated, so
        // updateVideoViewSizeAndPos reverts to the previous cached size.
        int screenWidth = DimenUtil.getScreenWidth(getContext());
        double rate = 0.75;

        receivedParams.width = Utils.dip2px(getContext(), screenWidth);
        receivedParams.height = Utils.dip2px(getContext(), (int)(screenWidth * rate));
        setLayoutParams(receivedParams);

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = Utils.dip2px(getContext(), screenWidth);
        layoutParams.height = Utils.dip2px(getContext(), (int)(screenWidth * rate));
        surfaceView.setLayoutParams(layoutParams);
    }

    //main video's size and position set
    public void setVideoViewSize(int width, int height) {
        RelativeLayout.LayoutParams receivedParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (receivedParams == null)
            return;

        receivedParams.width = width;
        receivedParams.height = height;
        setLayoutParams(receivedParams);

        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        surfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Positions by margins, which assumes the RelativeLayout places the tile from its top-left
     * corner without rules overriding that.
     */
    public void setVideoViewPos(int posX, int posY) {
        RelativeLayout.LayoutParams receivedParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (receivedParams == null)
            return;

        receivedParams.leftMargin = posX;
        receivedParams.topMargin = posY;
        setLayoutParams(receivedParams);
    }

    public void setVideoViewSizeAndPos(int posX, int posY, int width, int height) {
        setVideoViewSize(width, height);
        setVideoViewPos(posX, posY);
    }

    /**
     * Reapplies the cached geometry, e.g. after the parent rebuilt its layout params.
     */
    public void updateVideoViewSizeAndPos() {
        setVideoViewSize(w, h);
        setVideoViewPos(x, y);
    }

    public void showVideo() {
        surfaceView.setVisibility(View.VISIBLE);
    }
    /**
     * Hides only the SurfaceView; the surrounding layout and the labels stay visible.
     */
    public void hidenVideo() { surfaceView.setVisibility(GONE);}

    public boolean isShowVideo() { return surfaceView.getVisibility() == View.VISIBLE; }

    public void setEnableDrag(boolean isEnable) {
        isEnableDrag = isEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging disabled and the label showing, every event is consumed and nothing moves,
        // and no click is reported.
        if (isEnableDrag == false) {
            if (bottomView.getVisibility() == View.VISIBLE)
                return true;
        }
        if (bottomView.getVisibility() == GONE)
            return super.onTouchEvent(event);

        int action = event.getAction();
        Log.d("onTouchEvent:", "" + action);
        int left, right;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Raw screen coordinates are used because the view moves under the finger, so
                // view-relative coordinates would shift with every step.
                lastX = (int)event.getRawX();
                lastY = (int)event.getRawY();
                downTime = new Date(System.currentTimeMillis());
                if (mDragFrameListener != null)
                    mDragFrameListener.dragDown();
                break;
            case MotionEvent.ACTION_MOVE:
                isDrag = true;
                int dx = (int)event.getRawX() - lastX; //dx = x.rawX - x_last
                int dy = (int)event.getRawY() - lastY;
                // The new edges come from the current layout position plus the finger's movement
                // since the previous event.
                left = getLeft() + dx; //left = left + dx,用来移动视图
                int top1 = getTop() + dy;
                right = getRight() + dx;
                int bottom1 = getBottom() + dy;

                int newLeft = left;
                // Left is clamped first and then right. For example, with paddingX 10, screenWidth
                // 1080 and width 200, a left of 950 gives right 1150 > 1070, so right becomes 1070
                // and newLeft becomes 870.
                if (left < paddingX) {
                    newLeft = paddingX;
                    right = newLeft + getWidth();
                }

                if (right > screenWidth - paddingX) {
                    right = screenWidth - paddingX;
                    newLeft = right - getWidth();
                }

                int newTop = top1;
                // Vertical clamping allows the whole screen height with no inset.
                if (top1 < 0) {
                    newTop = 0;
                    bottom1 = newTop + getHeight();
                }

                if (bottom1 > screenHeight) {
                    bottom1 = screenHeight;
                    newTop = bottom1 - getHeight();
                }

                // Fresh params replace the old ones, which drops any rules set on the previous
                // params. The current measured size is kept.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                params.leftMargin = newLeft;
                params.topMargin = newTop;
                x = newLeft;
                y = newTop;
                setLayoutParams(params);

                Log.d("onTouchEvent5:", "position:"+newLeft +", "+newTop + ", w=" + getWidth() + ", h:" + getHeight() );
                // lastX and lastY are updated after each move, so dx and dy stay incremental
                // rather than measured from the press point.
                lastX = (int)event.getRawX();
                lastY = (int)event.getRawY();

                if (mDragFrameListener != null)
                    mDragFrameListener.dragMoving(newTop);
                break;
            case MotionEvent.ACTION_UP:
                // dragMoveEnd fires only if at least one ACTION_MOVE arrived since the last down.
                // It reports the final top margin.
                if (mDragFrameListener != null && isDrag == true) {
                    isDrag = false;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    mDragFrameListener.dragMoveEnd(layoutParams.topMargin);
                }

                // click
                Date upDownTime = new Date(System.currentTimeMillis());
                // The click test looks only at duration, so a drag released within 100 ms reports
                // onClick after dragMoveEnd.
                if (downTime != null && (upDownTime.getTime() - downTime.getTime() < 100)) {
                    if (mDragFrameListener != null)
                        mDragFrameListener.onClick(uid);
                }
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so the later MOVE and UP events reach this view.
        return true;
    }

    /**
     * A SurfaceView draws on its own surface, so raising the view alone does not lift the video.
     * The z-order calls do that, and they require surfaceView to be set.
     */
    @Override
    public void bringToFront() {
        super.bringToFront();
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
    }
}
