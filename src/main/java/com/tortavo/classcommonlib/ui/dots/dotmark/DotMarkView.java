/*
 * Draws mark points as dots along a horizontal timeline and keeps them refreshed from the server.
 * setToken starts everything: one request checks whether personal marks exist and picks personal
 * or all-marks mode. startReqMarkList then fetches that set and, while live, polls again every 50
 * seconds through the handler. Each fetch is parsed by DotMarkManager, and the dots are rebuilt
 * inside dotMarkView, placed by ts against the manager's duration and the measured width, and
 * wired to click listeners. Double-clicking toggles the mode, and addLocalMark animates a marker
 * before adding a local dot.
 */
package com.tortavo.classcommonlib.ui.dots.dotmark;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSONArray;
import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.api.ApiUtils;
import com.tortavo.classcommonlib.base.view.BaseLayout;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.dots.DotTagBean;
import com.tortavo.classcommonlib.ui.dots.OnDoubleClickListener;
import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;

import java.util.List;

public class DotMarkView extends BaseLayout {

    private RelativeLayout dotMarkView;
    private AppCompatImageView addmarkMove;

    private List<DotCircleView> dotCircleViewList;
    private DotCircleView localDotCircleView;

    private DotMarkManager dotMarkManager;

    private int viewW=0;
    private int viewH=0;
    private OnDotMarkClickListener onDotMarkClickListener;

    /**
     * Poll interval in seconds; startTime multiplies it by 1000 for postDelayed.
     */
    private int reqdotmarkTime=50;
    /**
     * Uses the looper of the thread that creates the view, so polls run on that thread.
     */
    private Handler handler=new Handler(Looper.myLooper());
    private ReqMarkLisrRunable reqMarkLisrRunable=new ReqMarkLisrRunable();

    private boolean isSelfDotMarks=false;//切换全部和个人的点

    private boolean isLive=true;
    private String token;//token

    /**
     * Passed inverted to every request.
     */
    private boolean isLoadData=true;

    private OnDotMarkDataReqListener onDotMarkDataReqListener;


    public DotMarkView(Context context) {
        super(context);
    }

    public DotMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotMarkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLive(boolean live) {
        isLive = live;
        // Turning live off cancels the pending poll. Turning it back on doesn't restart polling
        // until startReqMarkList runs again.
        if(!isLive){
            handler.removeCallbacks(reqMarkLisrRunable);
        }
    }

    public void setOnDotMarkClickListener(OnDotMarkClickListener onDotMarkClickListener) {
        this.onDotMarkClickListener = onDotMarkClickListener;
    }

    public void setOnDotMarkDataReqListener(OnDotMarkDataReqListener onDotMarkDataReqListener) {
        this.onDotMarkDataReqListener = onDotMarkDataReqListener;
    }

    public void setToken(String token) {
        this.token = token;
        // Setting the token is what triggers the first request and the polling loop.
        reqSelfDotMarkList();
    }

    @Override
    protected void initView() {
        dotMarkView= (RelativeLayout) bindViewId(R.id.dot_mark_view);
        addmarkMove= (AppCompatImageView) bindViewId(R.id.addmark_move);
        // Every dot position depends on the width, so each size change re-places the existing
        // dots.
        ViewSizeChangeObserver.getInstance().listener(this,new ViewSizeChangeObserver.ViewSizeChangeListener(){
            @Override
            public void viewSize(int w, int h) {
                viewW=w;
                viewH=h;
                renderView();
            }
        });
        // Only a double click has an effect: it toggles between personal and all marks.
        setOnClickListener(new OnDoubleClickListener(new OnDoubleClickListener.MyClickCallBack() {
            @Override
            public void doubleClick() {
                switchDotsType();
            }

            @Override
            public void oneClick() {

            }
        }));
    }
    public void switchDotsType(){
        isSelfDotMarks=!isSelfDotMarks;
        // Refetches at once and restarts the poll timer for the new mode.
        startReqMarkList();
        String toastMsg=isSelfDotMarks?"已切换到个人打点数据":"已切换到全部打点数据";
        ToastUtils.showCenter(getContext(),toastMsg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_dotmark;
    }

    @Override
    protected void initData() {
        dotMarkManager=new DotMarkManager();
    }

    private void reloadDotCircleViewList(){
        // Dots are rebuilt from scratch on each reload, so the old DotCircleView instances and
        // their listeners are dropped.
        dotMarkView.removeAllViews();
        dotCircleViewList=dotMarkManager.createDotCircleMark(getContext());
        localDotCircleView=dotMarkManager.createLocalDotCircleMark(getContext());
        if(dotCircleViewList!=null){
            for(int i=0;i<dotCircleViewList.size();i++){
                dotMarkView.addView(dotCircleViewList.get(i));
            }
        }
        if(localDotCircleView!=null){
            dotMarkView.addView(localDotCircleView);
        }
        // Positioning needs the new views' layout params, so it comes after addView.
        renderView();
        initClickEvent();
    }



    /**
     * 渲染打点的View
     */
    private void renderView(){
        // Size changes can arrive before initData has created the manager.
        if(dotMarkManager==null)
            return;
        if(dotCircleViewList!=null){
            for(int i=0;i<dotCircleViewList.size();i++){
                updatePosition(dotCircleViewList.get(i));
            }
        }
        // The local dot goes through the same clamp, which pins it to the right edge.
        updatePosition(localDotCircleView);
    }

    private void updatePosition(DotCircleView dotCircleView){
        if(dotCircleView==null)return;
        int duration=dotMarkManager.getDuration();
        int ts=dotCircleView.getTs();
        int x=getPositionX(duration,ts);
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) dotCircleView.getLayoutParams();
        // Keeps the dot inside the view: a dot whose right edge would pass viewW moves left to
        // viewW minus its size. Example: width 1000, duration 900 and ts 800 give x 888; a 38px
        // dot ends at 926 and stays. The local dot at ts 900 gets x 1000 and moves to 962.
        layoutParams.leftMargin=(x+dotCircleView.getSize())>viewW?viewW-dotCircleView.getSize():x;
        layoutParams.width=dotCircleView.getSize();
        layoutParams.height=dotCircleView.getSize();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        dotCircleView.setLayoutParams(layoutParams);
    }

    private int getPositionX(int duration,int ts){
        // Maps ts linearly onto the width. A ts beyond duration gives an x past viewW, which
        // updatePosition clamps.
        return (int)(viewW*(ts*1.0/duration));
    }


    /**
     * 自定义点击回调
     */
    private void initClickEvent(){
        if(dotCircleViewList!=null){
            for(int i=0;i<dotCircleViewList.size();i++){
                dotCircleViewList.get(i).setOnDotCitcleListener(new DotCircleView.OnDotCitcleListener(){
                    @Override
                    public void onClick(int index) {
                        // The dot reports the index it was given in createDotCircleMark. At most
                        // the first three tags in sorted order reach the listener.
                        List<DotTagBean> dotTagBeans=dotMarkManager.getDotTagBeanListByIndex(index,3);
                        if(onDotMarkClickListener!=null){
                            onDotMarkClickListener.onDotMatkClick(dotTagBeans);
                        }
                    }

                    @Override
                    public void onSwitchDotClick() {
                        switchDotsType();
                    }
                });
            }
        }
        if(localDotCircleView!=null){
            localDotCircleView.setOnDotCitcleListener(new DotCircleView.OnDotCitcleListener(){
                @Override
                public void onClick(int index) {
                    // With index -1 from setData, this resolves to a list holding only the local
                    // tag.
                    List<DotTagBean> dotTagBeans=dotMarkManager.getDotTagBeanListByIndex(index,3);
                    if(onDotMarkClickListener!=null){
                        onDotMarkClickListener.onDotMatkClick(dotTagBeans);
                    }
                }

                @Override
                public void onSwitchDotClick() {
                    switchDotsType();
                }
            });
        }
    }

    public void addLocalMark(final String dotType){
        // Slides the marker image right by the full view width over one second while shrinking it
        // from 1.2x to normal size.
        TranslateAnimation translateAnimation=new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,viewW,Animation.ABSOLUTE,0,Animation.ABSOLUTE,0);
        ScaleAnimation scaleAnimation=new ScaleAnimation(1.2f,1.0f,1.2f,1.0f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);

        translateAnimation.setDuration(1000);
        translateAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(false);

        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(0);
        translateAnimation.setFillAfter(false);

        AnimationSet animationSet=new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);
        addmarkMove.startAnimation(animationSet);

        addmarkMove.setVisibility(VISIBLE);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The local tag is added only when the slide ends, so the dot appears where the
                // marker lands. The reload also rebuilds every other dot.
                dotMarkManager.addLocalMark(getContext(), dotType);
                reloadDotCircleViewList();
                addmarkMove.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    private void startTime(){
        // Removing first keeps at most one pending poll, even when a mode switch and the timer
        // both restart the loop.
        handler.removeCallbacks(reqMarkLisrRunable);
        handler.postDelayed(reqMarkLisrRunable,reqdotmarkTime*1000);
    }
    private void reqSelfDotMarkList(){
        // Always asks for personal marks. A non-empty result selects personal mode; null or empty
        // selects all marks. On error all marks are loaded.
        ApiUtils.reqdotmarklist(isLive, !isLoadData,true,token, new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                if(data==null){
                    isSelfDotMarks=false;
                }else{
                    if(((JSONArray)data).size()==0){
                        isSelfDotMarks=false;
                    }else{
                        isSelfDotMarks=true;
                    }
                }
                startReqMarkList();
            }
            @Override
            public void onError(int code,String msg) {
                isSelfDotMarks=false;
                startReqMarkList();
            }
        });
    }

    /**
     * Fetches marks for the current mode. On success the dots are replaced and the data listener
     * gets the raw array, which may be null.
     */
    private void reqMarkList(){
        ApiUtils.reqdotmarklist(isLive,!isLoadData, isSelfDotMarks,token,new ApiUtils.ApiUtilsListener() {
            @Override
            public void onSuccess(Object data) {
                if(data==null){
                    dotMarkManager.formatDotMark(null);
                }else{
                    dotMarkManager.formatDotMark((JSONArray) data);
                }
                reloadDotCircleViewList();
                if(onDotMarkDataReqListener!=null)
                    onDotMarkDataReqListener.onReqData((JSONArray) data);
            }
            @Override
            public void onError(int code,String msg) {

            }
        });
    }

    private void startReqMarkList(){
        reqMarkList();
        if(isLive){
            startTime();
        }
    }

    public void release(){
        // Cancels the pending poll; otherwise the loop keeps posting itself again while live.
        if(handler!=null&&reqMarkLisrRunable!=null){
            handler.removeCallbacks(reqMarkLisrRunable);
        }
    }

    public void setLoadData(boolean loadData) {
        isLoadData = loadData;
    }

    public class ReqMarkLisrRunable implements Runnable{
        @Override
        public void run() {
            // Each run fetches and, while live, schedules the next run, forming the polling loop.
            startReqMarkList();
        }
    }

    public interface OnDotMarkClickListener{
        void onDotMatkClick(List<DotTagBean> dotTagBeans);
    }
    public interface OnDotMarkDataReqListener{
        void onReqData(JSONArray data);
    }
}
