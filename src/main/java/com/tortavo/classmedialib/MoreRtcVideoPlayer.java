/*
 * A draggable video tile for one user identified by uid, showing a SurfaceView when the video flag
 * is 1 and otherwise a placeholder icon chosen by the audio flag. updateMediaStatus stores both
 * flags and then updateView turns them into visibility and selection changes. addSurfaceView puts
 * the video into its container at the small size, and the setViewSize methods resize this view and
 * the surface together through the parent's RelativeLayout params. onTouchEvent moves the tile by
 * rewriting its margins within screen bounds, stores the new corner in x and y, and reports down,
 * move, end and tap events to the DragFrameListener.
 */
package com.tortavo.classmedialib;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavo.classmedialib.drag.DragFrameListener;
import com.tortavo.classmedialib.utils.dimen.DimenUtil;
import com.tortavo.classmedialib.utils.dimen.TextureVideoViewOutlineProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoreRtcVideoPlayer extends BaseLayout {

    /**
     * Screen size in pixels, read once in initView and used as the drag bounds; it is not
     * refreshed if the display size changes later.
     */
    private int screenWidth, screenHeight;
    /**
     * Static, so one value is shared by every tile; it is the horizontal inset kept free on both
     * sides while dragging.
     */
    public static int paddingX;
    private ViewGroup bottomView; //底部的布局
    /**
     * Raw screen coordinates of the previous touch event; each MOVE takes its delta from these and
     * then replaces them.
     */
    private int lastX, lastY;
    private ImageView cameraIcon;//摄像头图标
    private ImageView micIcon;//麦克风图标
    private TextView nameTV;
    private ImageView rtcNonoImageView;
    private ImageView rtcMicImageView;
    private String name; //姓名
    private SurfaceView surfaceView;
    private RelativeLayout surfaceViewLayout;
    private String uid;
    /**
     * Set by MOVE and read by UP, so dragMoveEnd is reported only after real movement.
     */
    private boolean isDrag = false;
    /**
     * Time of the last ACTION_DOWN, used by ACTION_UP to spot a tap shorter than 100 ms.
     */
    private Date downTime;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private boolean isTop = true;
    /**
     * Only 1 counts as on for isOpenCamera, isOpenMic and updateView; any other value is treated
     * as off.
     */
    private int video = 0;//0,停止1,开始
    private int audio = 0;//0,停止1,开始
    private int layer = 0;
    /**
     * Cached geometry in pixels: x and y are updated by dragging, w and h by setViewSizeNormal and
     * setViewSizeBig, and updateVideoViewSizeAndPos applies all four.
     */
    private int x;//左上角
    private int y;
    private int w;//宽高
    private int h;
    private boolean isEnableDrag = true;

    /**
     * Sizes passed through Utils.dip2px before use; both keep a 4:3 ratio (76 by 57 and 120 by
     * 90).
     */
    private Point normalWH = new Point(76, 57);
    private Point bigWH = new Point(120, 90);

    @Override
    protected void initData() {

    }

    public MoreRtcVideoPlayer(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        //初始化相关属性
        cameraIcon = findViewById(R.id.camera_icon);
        // Starting states; the updateView call below sets the mic icon again from audio, which is
        // still 0, so it stays unselected.
        cameraIcon.setSelected(true); //默认打开状态
        micIcon = findViewById(R.id.mic_status);
        micIcon.setSelected(false); //默认为关闭状态
        surfaceViewLayout = findViewById(R.id.surfaceView_layout);
        nameTV = findViewById(R.id.name_tv);
        bottomView = findViewById(R.id.bottom_view);
        rtcMicImageView = findViewById(R.id.rtc_mic_id);
        rtcNonoImageView = findViewById(R.id.rtc_none_id);
        //默认状态设置
        updateView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_morertcvideoplayer;
    }

    public int getPosX(){
        return x;
    }

    public int getPosY(){
        return y;
    }

    public int getPosW(){
        return w;
    }

    public int getPosH(){
        return h;
    }

    public void setPosX(int x){
        this.x = x;
    }

    public void setPos(int x, int y, int w, int h){
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }


    public void setLayer(int layer){
        this.layer = layer;
    }

    public int getLayer(){
        return layer;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop){
        this.isTop = isTop;
    }
    private DragFrameListener mDragFrameListener;
    public void setDragFrameListener(DragFrameListener dragFrameListener){
        mDragFrameListener = dragFrameListener;
    }

    public void setUid(String uid){
        this.uid = uid;
    }

    /**
     * Needs initView to have run, since nameTV and bottomView are looked up there; showing
     * bottomView also turns on the drag handling in onTouchEvent.
     */
    public void setName(String name){
        this.name = name;
        nameTV.setText(this.name);
        bottomView.setVisibility(VISIBLE); //设置后显示
    }

    public String getUid(){
        return this.uid;
    }

    public boolean isOpenCamera(){
        if(video == 1){
            return true;
        }else{
            return false;
        }
    }

    public boolean isOpenMic(){
        if(audio == 1){
            return true;
        }else{
            return false;
        }
    }

    public void updateMediaStatus(int video, int audio){
        this.video = video;
        this.audio = audio;

        updateView();
    }

    /**
     * With video 1 the surface container shows and both placeholders hide; with video off, audio 0
     * shows the no-media icon and audio 1 the mic icon; any other audio value leaves both
     * placeholders as they were.
     */
    public void updateView(){
        if(video == 1){
            if(surfaceViewLayout != null){
                surfaceViewLayout.setVisibility(VISIBLE);
            }
        }else{
            if(surfaceViewLayout != null){
                surfaceViewLayout.setVisibility(GONE);
            }
        }
        if(audio == 1){
            micIcon.setSelected(true);
        }else{
            micIcon.setSelected(false);
        }

        if(video == 1){ //开启视频
            rtcMicImageView.setVisibility(GONE);
            rtcNonoImageView.setVisibility(GONE);
        }else if(audio == 0){
            rtcNonoImageView.setVisibility(VISIBLE);
            rtcMicImageView.setVisibility(GONE);
        }else if(audio == 1){
            rtcMicImageView.setVisibility(VISIBLE);
            rtcNonoImageView.setVisibility(GONE);
        }
    }


    /**
     * Returns the field itself, so a caller that changes it also changes the small size used by
     * setViewSizeNormal.
     */
    public Point getWH(){
        return normalWH;
    }

    public SurfaceView getSurfaceView(){
        return surfaceView;
    }

    /**
     * The surface is added before its params are read because addView gives it default params;
     * reading them first could return null.
     */
    public void addSurfaceView(SurfaceView surfaceView){
        this.surfaceView = surfaceView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the surface to a rounded outline of 5 dip radius; outline clipping exists only
            // from API 21, so older devices get square corners.
            this.surfaceView.setOutlineProvider( new TextureVideoViewOutlineProvider(DimenUtil.dip2px(getContext(), 5)));//设置圆角
            this.surfaceView.setClipToOutline(true);
        }
        surfaceViewLayout.addView(surfaceView);
        ViewGroup.LayoutParams lp = this.surfaceView.getLayoutParams();

        ///小屏显示
        lp.width = Utils.dip2px(getContext(), normalWH.x);
        lp.height = Utils.dip2px(getContext(), normalWH.y);
        surfaceView.setLayoutParams(lp);
        setViewSizeNormal(); //默认小屏方式
    }

    /**
     * Same as addSurfaceView but without the rounded outline clipping.
     */
    public void addSurfaceViewNoCorner(SurfaceView surfaceView){
        this.surfaceView = surfaceView;
        surfaceViewLayout.addView(surfaceView);
        ViewGroup.LayoutParams lp = this.surfaceView.getLayoutParams();

        ///小屏显示
        lp.width = Utils.dip2px(getContext(), normalWH.x);
        lp.height = Utils.dip2px(getContext(), normalWH.y);
        surfaceView.setLayoutParams(lp);
        setViewSizeNormal(); //默认小屏方式
    }

    public void setViewSizeNormal(){
        // The cast needs this view to sit in a RelativeLayout; before it has any params the method
        // returns early and leaves w and h unchanged.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
        if(lp == null){
            return;
        }
        lp.width = Utils.dip2px(getContext(), normalWH.x);
        lp.height = Utils.dip2px(getContext(), normalWH.y);
        setLayoutParams(lp);

        if(surfaceView != null){
            ViewGroup.LayoutParams surfaceLp = surfaceView.getLayoutParams();
            surfaceLp.width = Utils.dip2px(getContext(), normalWH.x);
            surfaceLp.height = Utils.dip2px(getContext(), normalWH.y);
            surfaceView.setLayoutParams(surfaceLp);
        }
        w = Utils.dip2px(getContext(), normalWH.x);
        h = Utils.dip2px(getContext(), normalWH.y);
    }

    public void setViewSizeBig(){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
        if(lp == null){
            return;
        }
        lp.width = Utils.dip2px(getContext(), bigWH.x);
        lp.height = Utils.dip2px(getContext(), bigWH.y);
        setLayoutParams(lp);

        if(surfaceView != null){
            ViewGroup.LayoutParams surfaceLp = surfaceView.getLayoutParams();
            surfaceLp.width = Utils.dip2px(getContext(), bigWH.x);
            surfaceLp.height = Utils.dip2px(getContext(), bigWH.y);
            surfaceView.setLayoutParams(surfaceLp);
        }

        w = Utils.dip2px(getContext(), bigWH.x);
        h = Utils.dip2px(getContext(), bigWH.y);
    }

    public void setViewSizeForFullWidth(){
        // Height is three quarters of the width, for example 1080 gives 810; unlike the other size
        // methods it does not update w and h.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
        if(lp == null){
            return;
        }

        int screenWidth = DimenUtil.getScreenWidth(getContext());

        double h = screenWidth;

        h = h * 0.75;

        lp.width = Utils.dip2px(getContext(), screenWidth);
        lp.height = Utils.dip2px(getContext(),(int)h);
        setLayoutParams(lp);

        if(surfaceView != null){
            ViewGroup.LayoutParams surfaceLp = surfaceView.getLayoutParams();
            surfaceLp.width = Utils.dip2px(getContext(), screenWidth);
            surfaceLp.height = Utils.dip2px(getContext(),(int)h);
            surfaceView.setLayoutParams(surfaceLp);
        }
    }

    /**
     * Uses the given pixel values unchanged and does not store them in w and h, so
     * updateVideoViewSizeAndPos will restore the cached size.
     */
    public void setVideoViewSize(int width, int height){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
        if(lp == null){
            return;
        }

        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);

        if(surfaceView != null){
            ViewGroup.LayoutParams surfaceLp = surfaceView.getLayoutParams();
            surfaceLp.width = width;
            surfaceLp.height = height;
            surfaceView.setLayoutParams(surfaceLp);
        }
    }

    /**
     * Position is set only through margins, so it depends on the view having no other
     * RelativeLayout alignment rules.
     */
    public void setVideoViewPos(int x, int y){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.getLayoutParams();
        if(lp == null){
            return;
        }
        //设置位置
        lp.leftMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);
    }

    public void setVideoViewSizeAndPos(int x, int y, int width, int height){
        setVideoViewSize(width, height);
        setVideoViewPos(x, y);
    }

    /**
     * Reapplies the cached geometry, for example after the parent rebuilt its layout.
     */
    public void updateVideoViewSizeAndPos(){
        setVideoViewSize(w, h);
        setVideoViewPos(x, y);
    }

    /**
     * Needs a surface from addSurfaceView first; before that surfaceView is null.
     */
    public void showVideo(){
        surfaceView.setVisibility(VISIBLE);
    }

    public void hidenVideo(){
        surfaceView.setVisibility(GONE);
    }

    public boolean isShowVideo(){
        return surfaceView.getVisibility() == VISIBLE;
    }

    //设置是否可以拖动
    public void setEnableDrag(boolean isEnable){
        this.isEnableDrag = isEnable;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With dragging off and the name bar shown, every event is consumed and nothing reaches
        // the listener, not even clicks.
        if(!isEnableDrag && bottomView.getVisibility() == VISIBLE){
            return true;
        }
        // While the name bar is hidden (setName not yet called) the default view touch handling is
        // used.
        if(bottomView.getVisibility() == GONE){
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        Log.d("onTouchEvent:", ""+action);
        switch (action)
        {
            //ACTION_DOWN当有点击事件触发时 按下触碰
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Raw screen coordinates are used so the delta does not shift as the view itself
                // moves under the finger.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downTime = new Date(System.currentTimeMillis());
                if(mDragFrameListener != null) mDragFrameListener.dragDown();
                break;
            //ACTION_MOVE当有移动事件触发时 拖动触碰
            case MotionEvent.ACTION_MOVE:
                isDrag = true;

                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                //Left、Top、Right、Bottom会发生变化，是相对于父容器的距离
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                //左右
                if (left < paddingX) {
                    left = paddingX;
                    right = left + getWidth();
                }

                if (right > screenWidth - paddingX) {
                    right = screenWidth - paddingX;
                    left = right - getWidth();
                }
                //上下
                if (top < 0)
                {
                    top = 0;
                    bottom = top + getHeight();
                }

                if (bottom > screenHeight)
                {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }

                RelativeLayout.LayoutParams relativeParams;
                // A new params object replaces the old one, so any other rules the previous params
                // carried are dropped.
                relativeParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());

                //设置位置
                relativeParams.leftMargin = left;
                relativeParams.topMargin = top;
                x = left;
                y = top;

                //设置控件的位置
                setLayoutParams(relativeParams);

                Log.d("onTouchEvent5:", "position:" + left + ", " + top + ", w=" + getWidth() + ", h:" + getHeight());

                // Saved after the move so the next MOVE measures only its own step.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                if(mDragFrameListener != null) mDragFrameListener.dragMoving(top);
                break;
            //ACTION_UP当有触碰事件释放时 释放触碰
            case MotionEvent.ACTION_UP:
                // Reports the final top margin only if a MOVE happened since ACTION_DOWN, then
                // clears the flag.
                if(mDragFrameListener != null && isDrag) {
                    isDrag = false;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                    mDragFrameListener.dragMoveEnd(layoutParams.topMargin);
                }
                Date t = new Date(System.currentTimeMillis());

                // A press released within 100 ms counts as a click, whether or not the finger
                // moved.
                if(downTime != null && t.getTime() - downTime.getTime() < 100 ){
                    if(mDragFrameListener != null) mDragFrameListener.onClick(uid);
                }
                break;
            default:break;
        }
        // Returning true keeps this view as the receiver of the MOVE and UP events that follow.
        return true;
    }

    @Override
    public void bringToFront() {
        super.bringToFront();
        if(surfaceView != null){
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
        }
    }
}
