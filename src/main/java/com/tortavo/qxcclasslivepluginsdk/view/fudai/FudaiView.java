/*
 * Shows a lucky-bag lottery widget over a classroom view and drives it from the lottery callbacks
 * of a ClassProtoConnect. Each callback is posted to the main looper through mainHandler, where it
 * updates the bag, the countdown and the dialogs. A new lottery centres a large bag, shakes it,
 * then shrinks and flies it to a parked spot beside a countdown label. Tapping the bag opens a
 * bottom dialog whose join action sends a chat line and an open request. A winner notification
 * hides the bag and chains a personal result dialog into a winner-name list, a stop resets
 * everything, and fudaiSeq cancels delayed intro steps that a newer show or stop has overtaken.
 */
package com.tortavo.qxcclasslivepluginsdk.view.fudai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrebex.jmedia.utils.KLog;
import com.tortavo.classcommonlib.ui.ToastUtils;
import com.tortavo.classcommonlib.ui.drag.DragLinearLayout;
import com.tortavo.classcommonlib.ui.drag.OnDragViewListener;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.StringUtils;
import com.tortavo.classcommonlib.utils.ViewSizeChangeObserver;
import com.tortavo.classcommonlib.utils.image.ImageUtils;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;
import com.tortavo.classroomproto.ClassProtoConnect;
import com.tortavo.classroomproto.inter.OnLotterFudaiListener;
import com.tortavo.qxcclasslivepluginsdk.R;
import com.tortavo.qxcclasslivepluginsdk.inter.OnCallback;
import com.tortavo.qxcclasslivepluginsdk.utils.ToolUtils;

import java.util.List;

public class FudaiView extends BaseRelativeLayout {
    public final String Tag ="FudaiView";

    private ImageView fudaiImage;
    private DragLinearLayout fudaiBox;
    private TextView timeText;
    private FudaiTime fudaiTime;
    private FudaiBottomDialog fudaiBottomDialog;
    private FudaiSelfResultDialog fudaiSelfResultDialog;
    private FudaiResultDialog fudaiResultDialog;
    /**
     * Every protocol callback and timer tick is routed through this handler, so views and dialogs
     * are touched only on the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ClassProtoConnect classProtoConnect;
    /**
     * Id of the lottery on screen; open responses carrying any other id are ignored.
     */
    private long fudaiId;
    private String selfUserId;
    private String fudaiInfo;
    private String fudaiImageUrl;
    /**
     * True while the last reported size is taller than wide.
     */
    private boolean isVer = true;
    private String chatMsg;
    /**
     * Winner names from the latest selection notify, handed to the name-list dialog.
     */
    private List<String> getFudaiUserNameList;

    /**
     * Full bag size in dp used while the bag sits centred before the fly-away animation.
     */
    private int maxW = 120;//dp
    private int maxH = 120;//dp
    /**
     * Shrink factor shared by the fly animation and getMiniW, so the parked size matches the
     * animation's end size: (int)(120 * 0.3) = 36 dp.
     */
    private float scale=0.3f;
    /**
     * Size of this view in px from the size observer, zero until its first callback;
     * setFudaiBoxToCenter centres against these values.
     */
    private int viewW = 0;
    private int viewH = 0;
    /**
     * Whether the local user is in the latest winner id list; read when building the personal
     * result dialog.
     */
    private boolean isGetFudai = false;
    private OnFudaiView onFudaiView;
    /**
     * Extra px offset added to the parked y position, set by updateTop.
     */
    private int top = 0;
    /**
     * Generation counter bumped by showFudai and stopFudai; delayed intro steps capture it and
     * quit when it has moved on.
     */
    private int fudaiSeq = 0;

    public interface OnFudaiView{
        void onSendChat(String chat);
    }
    
    public void setSelfUserId(String selfUserId) {
        this.selfUserId = selfUserId;
    }
    
    public void setOnFudaiView(OnFudaiView onFudaiView) {
        this.onFudaiView = onFudaiView;
    }

    public void setClassProtoConnect(ClassProtoConnect classProtoConnect) {
        this.classProtoConnect = classProtoConnect;
        // Each handler logs, then posts its work to mainHandler because these callbacks may arrive
        // off the main thread; they use views and dialogs built in initView.
        this.classProtoConnect.setOnLotterFudaiListener(new OnLotterFudaiListener() {


            @Override
            public void onTeacherLotteryFudaiBC(final long lotteryId, final long time, final String chatMsg, final String fudaiInfo, final String fudaiImgUrl) {
                KLog.d("FudaiView:onTeacherLotteryFudaiBC "+lotteryId+" "+time+" "+chatMsg+" "+fudaiInfo+" "+fudaiImgUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFudai(lotteryId, time,chatMsg,fudaiInfo,fudaiImgUrl);
                    }
                });
            }

            @Override
            public void onUserLotteryFudaiOpenRs(final long lotteryId, final long code) {
                KLog.d("FudaiView:onUserLotteryFudaiOpenRs "+lotteryId+" "+code);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a 200 code for the lottery currently shown counts as a successful
                        // join: toast "joined the lucky bag successfully" and switch the bottom
                        // dialog to its joined state.
                        if(code==200&&fudaiId==lotteryId){
                            ToastUtils.showCenter(getContext(),"参与福袋成功");
                            fudaiBottomDialog.setIsOpen(true);
                        }
                    }
                });
            }

            @Override
            public void onUserLotteryFudaiSelectNotify(final long lotteryId, final List<String> userNameList, final List<String> userIdList) {
                KLog.d("FudaiView:onUserLotteryFudaiSelectNotify "+lotteryId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Winner status is decided by the user id, while only the names are kept
                        // for display.
                        isGetFudai = userIdList.contains(selfUserId)?true:false;
                        getFudaiUserNameList = userNameList;

                        // The bag disappears as soon as winners are known, and the bottom dialog
                        // is reset to not joined and hidden before the result is shown.
                        fudaiBox.setVisibility(GONE);

                        if(fudaiBottomDialog!=null){
                            fudaiBottomDialog.setIsOpen(false);
                            fudaiBottomDialog.hide();
                        }

                        showResult();
                    }
                });
            }

            @Override
            public void onUserLotteryFudaiStatusNotify(final long lotteryId, final long currentState) {
                KLog.d("FudaiView:onUserLotteryFudaiStatusNotify "+lotteryId+" "+currentState);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(fudaiBottomDialog!=null){
                            // A state of 1 marks the local user as joined; any other value clears
                            // it.
                            fudaiBottomDialog.setIsOpen(currentState==1?true:false);
                        }
                    }
                });
            }

            @Override
            public void onUserLotteryFudaiInfoNotify(long lotteryId, final long userNum) {
                KLog.d("FudaiView:onTeacherLotteryFudaiBC "+lotteryId+" "+userNum);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Participant count from the server, narrowed to int for the dialog.
                        fudaiBottomDialog.updateUserNum((int) userNum);
                    }
                });
            }

            @Override
            public void onUserLotteryFudaiStopBC(final long lotteryId) {
                KLog.d("FudaiView:onUserLotteryFudaiStopBC "+lotteryId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stop broadcast resets the widget whatever lottery id it names.
                        stopFudai(lotteryId);
                    }
                });
            }
        });
    }

    public FudaiView(Context context) {
        super(context);
    }

    public FudaiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FudaiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fudai;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The bag and its label start hidden; the label stays INVISIBLE rather than GONE, and its
        // visibility later marks the bag as parked for updateFudaiView.
        fudaiImage = bindViewId(R.id.fudaiImage);
        fudaiBox = bindViewId(R.id.fudaiBox);
        fudaiBox.setVisibility(GONE);
        timeText = bindViewId(R.id.time_tv);
        timeText.setVisibility(INVISIBLE);
        mainHandler = new Handler(Looper.getMainLooper());
        // The countdown ticks on the same main-thread handler, so its callbacks can touch views
        // directly.
        fudaiTime = new FudaiTime(mainHandler);
        fudaiTime.setOnFudaiTime(new FudaiTime.OnFudaiTime() {
            @Override
            public void onShowTime(int currentTime) {
                // Each tick is formatted by ToolUtils.secToTime and mirrored into the bottom
                // dialog when it exists.
                timeText.setText(ToolUtils.secToTime(currentTime));
                if(fudaiBottomDialog!=null){
                    fudaiBottomDialog.updateTime(currentTime);
                }
            }

            @Override
            public void onTimeEnd() {
                // When the countdown ends, both the label and the dialog show "drawing in
                // progress" until the winner notify arrives.
                timeText.setText("正在开奖");
                if(fudaiBottomDialog!=null){
                    fudaiBottomDialog.setTimeText("正在开奖");
                }
            }
        });

        fudaiBottomDialog = new FudaiBottomDialog(getContext());
        fudaiBottomDialog.setOnFudaiBottomDialog(new FudaiBottomDialog.OnFudaiBottomDialog() {
            @Override
            public void onOpenClick() {
                // Joining first posts the lottery's chat message, if any, through the host
                // listener, then asks the server to open the bag; confirmation comes back in
                // onUserLotteryFudaiOpenRs.
                if(!StringUtils.isEmpty(chatMsg)){
                    if (onFudaiView != null) {
                        onFudaiView.onSendChat(chatMsg);
                    }
                }
                if(classProtoConnect!=null){
                    classProtoConnect.userLotteryFudaiOpenRq(fudaiId);
                }
            }
        });
        
        fudaiBox.setDragFrameListener(new OnDragViewListener() {
            @Override
            public void dragMoveEnd() {
                
            }

            @Override
            public void dragMoving() {
                
            }
            
            @Override
            public void onDown() {
                
            }

            @Override
            public void onClick() {
                // Only a tap reacts; drag start, move and end are no-ops, and DragLinearLayout
                // handles the dragging itself.
                fudaiBottomDialog.show();
            }
        });

        ViewSizeChangeObserver.getInstance().listener(this, new ViewSizeChangeObserver.ViewSizeChangeListener() {
            @Override
            public void viewSize(int w, int h) {
                // Each resize stores the new px size, refreshes the drag bounds and re-places the
                // bag only if it is parked.
                viewW = w;
                viewH = h;
                isVer = w < h;

                updateDragWH(w,h);
                updateFudaiView();
            }
        });
    }

    private void updateDragWH(int viewW, int viewH) {
        // Drag bounds are the whole view size in px.
        fudaiBox.updateCanDranPos(viewW,viewH);
    }

    private void showResult() {
        // A fresh dialog is built each time, so the prize text, image and win flag always come
        // from the latest showFudai and selection notify; the previous one is hidden first.
        if(fudaiSelfResultDialog!=null){
            fudaiSelfResultDialog.hide();
        }
        fudaiSelfResultDialog = new FudaiSelfResultDialog(getContext(),isGetFudai, fudaiInfo, fudaiImageUrl);
        fudaiSelfResultDialog.show();
        fudaiSelfResultDialog.setOnFudaiSelfResultDialog(new FudaiSelfResultDialog.OnFudaiSelfResultDialog() {
            @Override
            public void onUserListClick() {
                // The personal result gives way to the winner-name list when its user-list entry
                // is tapped.
                fudaiSelfResultDialog.hide();

                showUserNamesResult();
            }
        });
    }

    private void showUserNamesResult() {
        // Same replace-and-show pattern as showResult, fed by the names from the last selection
        // notify.
        if(fudaiResultDialog!=null){
            fudaiResultDialog.hide();
        }
        fudaiResultDialog = new FudaiResultDialog(getContext(), getFudaiUserNameList);
        fudaiResultDialog.show();
    }

    private void stopFudai(long lotteryId) {
        // Bumping the counter makes pending intro runnables and the animation callback return
        // early, so a stopped bag cannot reappear or re-park.
        fudaiSeq++;
        fudaiBox.clearAnimation();
        fudaiBox.setVisibility(GONE);
        fudaiTime.stop();

        // The bag is reset to full size and centred so the next showFudai starts from the same
        // layout.
        setFudaiImageSize(maxW,maxH);
        setFudaiBoxToCenter();

        if(fudaiSelfResultDialog!=null){
            fudaiSelfResultDialog.hide();
        }
        if(fudaiResultDialog!=null){
            fudaiResultDialog.hide();
        }
        if(fudaiBottomDialog!=null){
            fudaiBottomDialog.setIsOpen(false);
            fudaiBottomDialog.hide();
        }
        
        isGetFudai=false;
    }

    private void showFudai(long lotteryId, long time, String chatMsg, String fudaiInfo, String fudaiImgUrl) {
        // seq is captured for the three delayed stages below, which each compare it with fudaiSeq
        // before acting.
        final int seq = ++fudaiSeq;
        fudaiBox.clearAnimation();
        timeText.setVisibility(INVISIBLE);

        fudaiId = lotteryId;
        this.fudaiInfo = fudaiInfo;
        this.fudaiImageUrl = fudaiImgUrl;
        this.chatMsg = chatMsg;
        // Prize data is stored before any dialog reads it, and the win flag is cleared so a
        // previous win does not leak into this lottery.
        isGetFudai = false;

        fudaiBottomDialog.initData(fudaiImgUrl, fudaiInfo, chatMsg,"0");

        // The bag always shows the bundled drawable; the lottery image URL goes only to the
        // dialogs.
        ImageUtils.loadImage(fudaiImage, R.drawable.fudai);
        fudaiBox.setVisibility(View.VISIBLE);

        // Size must be set before centring because setFudaiBoxToCenter reads the image layout
        // params.
        setFudaiImageSize(maxW,maxH);
        setFudaiBoxToCenter();

        // Timeline: 100 ms later the bag shakes, 1000 ms after that it flies for 1000 ms, and only
        // then is it parked with its label visible.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq != fudaiSeq) {
                    return;
                }
                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.fudai_shake);
                fudaiBox.startAnimation(shake);

                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != fudaiSeq) {
                            return;
                        }
                        // The parked target is computed at this moment, so an updateTop during the
                        // first 1.1 s is taken into account.
                        animMoveToPos(fudaiBox, getMoveToDefaultX(),getMoveToDefaultY(), 1000, new OnCallback() {
                            @Override
                            public void callback() {
                                if (seq != fudaiSeq) {
                                    return;
                                }
                                timeText.setVisibility(VISIBLE);

                                // The image is resized before setFudaiImagePos because that method
                                // copies the image size into the box.
                                setFudaiImageSize(getMiniW(),getMiniW());
                                setFudaiImagePos(getMoveToDefaultX(),getMoveToDefaultY());
                            }
                        });
                    }
                },1000);
            }
        }, 100);

        // The countdown starts at once, so it runs during the intro while the label is still
        // invisible.
        fudaiTime.setTime((int) time);
        fudaiTime.start();
    }

    /**
     * @param w dp
     * @param h dp
     */
    private void setFudaiImageSize(int w, int h) {
        // The params are edited in place without setLayoutParams on the image; the change lands
        // when a following call sets the box params and triggers layout.
        ViewGroup.LayoutParams fudaiImageLP = fudaiImage.getLayoutParams();
        fudaiImageLP.width = DensityUtil.dp2px(getContext(), w);
        fudaiImageLP.height = DensityUtil.dp2px(getContext(), h);
    }

    /**
     * @param w left margin in px
     * @param h top margin in px
     */
    private void setFudaiImagePos(int w, int h) {
        ViewGroup.LayoutParams timeTextLP = timeText.getLayoutParams();
        ViewGroup.LayoutParams imageLP = fudaiImage.getLayoutParams();
        RelativeLayout.LayoutParams fudaiBoxLP = (RelativeLayout.LayoutParams) fudaiBox.getLayoutParams();

        // The box is sized to the image width and to image height plus label height plus 1 px.
        fudaiBoxLP.leftMargin = w;
        fudaiBoxLP.topMargin = h;
        fudaiBoxLP.width = imageLP.width;
        fudaiBoxLP.height = imageLP.height + timeTextLP.height+1;

        fudaiBox.setLayoutParams(fudaiBoxLP);
    }

    private void setFudaiBoxToCenter() {
        RelativeLayout.LayoutParams fudaiBoxLP = (RelativeLayout.LayoutParams) fudaiBox.getLayoutParams();
        ViewGroup.LayoutParams imageLP = fudaiImage.getLayoutParams();
        int w = viewW;
        int h = viewH;
        int tW = imageLP.width;
        int tH = imageLP.height;
        // Example at density 3 with a 1080 x 1920 view and a 120 dp (360 px) image: x = (1080 -
        // 360) / 2 = 360 and y = 1920 - 360 - 180 = 1380, i.e. 60 dp above the bottom.
        int targetX = (w - tW) / 2;
        int targetY = h - tH - DensityUtil.dp2px(getContext(), 60);

        fudaiBoxLP.leftMargin = targetX;
        fudaiBoxLP.topMargin = targetY;
        // During the intro the box is only as tall as the image because the label is invisible.
        fudaiBoxLP.width = tW;
        fudaiBoxLP.height = tH;

        fudaiBox.setLayoutParams(fudaiBoxLP);
    }


    /**
     * @param targetView
     * @param x px
     * @param y px
     * @param duration
     * @param onCallback
     */
    private void animMoveToPos(final View targetView, int x, int y, int duration, final OnCallback onCallback) {
        // Translation is measured from the box's current margins. At density 3 with l = 360, t =
        // 1380 and top = 0, a 36 dp mini size is 108 px, so tox = 30 - 360 - 108 = -438 and toy =
        // 360 - 1380 - 54 = -1074, while the scale shrinks to 0.3 about the centre.
        final int l = getFudaiLeft();
        final int t = getFudaiTop();

        AnimationSet as = new AnimationSet(true);

        float tox = x - l - DensityUtil.dp2px(getContext(), getMiniW());
        float toy = y - t - DensityUtil.dp2px(getContext(), getMiniW())/2;
        TranslateAnimation ta = new TranslateAnimation(0, tox, 0, toy);
        ScaleAnimation sa = new ScaleAnimation(1, scale, 1, scale, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        as.addAnimation(sa);
        as.addAnimation(ta);

        as.setDuration(duration);
        as.setRepeatCount(0);

        // This is a view animation with no fillAfter, so the layout never moves; the callback
        // re-applies the real size and margins when it ends.
        targetView.startAnimation(as);

        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback runs in a later main-loop message, and only when one was given.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onCallback != null) {
                            onCallback.callback();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private int getFudaiLeft() {
        RelativeLayout.LayoutParams fudaiLP = (RelativeLayout.LayoutParams) fudaiBox.getLayoutParams();
        return fudaiLP.leftMargin;
    }

    private int getFudaiTop() {
        RelativeLayout.LayoutParams fudaiLP = (RelativeLayout.LayoutParams) fudaiBox.getLayoutParams();
        return fudaiLP.topMargin;
    }

    /**
     * Image size in px as stored in its layout params.
     */
    private int getFudaiW() {
        ViewGroup.LayoutParams imageLP = fudaiImage.getLayoutParams();
        return imageLP.width;
    }

    private int getFudaiH() {
        ViewGroup.LayoutParams imageLP = fudaiImage.getLayoutParams();
        return imageLP.height;
    }

    private int getMiniW(){
        // Mini size in dp, which callers pass through dp2px where they need px.
        return (int) (maxW*scale);
    }

    private int getMoveToDefaultX() {
        // Parked x is a fixed 10 dp from the left, in px.
        return DensityUtil.dp2px(getContext(),10);
    }

    private int getMoveToDefaultY() {
        // Parked y is the host-supplied top offset plus 120 dp, in px.
        return top+DensityUtil.dp2px(getContext(),120);
    }

    private void updateFudaiView() {
        // Only a parked bag (label visible) follows size changes; a centred or hidden bag is left
        // alone.
        if(timeText.getVisibility()==VISIBLE){
            setFudaiImagePos(getMoveToDefaultX(),getMoveToDefaultY());
        }
    }

    public void updateTop(int top) {
        // The parked position is applied right away even while the bag is hidden; showFudai
        // re-centres it anyway.
        this.top = top;
        setFudaiImagePos(getMoveToDefaultX(),getMoveToDefaultY());
    }
}
