/*
 * Shows a popup bar with a sender name, a message and an optional role label, sliding it in from
 * the left and sliding it out when closed. setData fills the child views and calls show; show
 * first places the view through updateView, then animates it from off-screen to its centred
 * position. close reverses the slide and hides the view once the animation ends. initView must run
 * before setData or close, because they use the child views and the handler it assigns.
 */
package com.tortavo.classcommonlib.chatmodule;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.chatmodule.chatshow.ChatShowBean;
import com.tortavo.classcommonlib.utils.DensityUtil;
import com.tortavo.classcommonlib.utils.dimen.DimenUtil;
import com.tortavo.classcommonlib.view.base.BaseRelativeLayout;

public class AtChatShowView extends BaseRelativeLayout {


    private AppCompatTextView nameTv;
    private AppCompatTextView messTv;
    private View closeBtn;
    private TextView textView;
    private OnAtChatShowViewListener onAtChatShowViewListener;
    private View rootView;
    /**
     * Holds the last bean passed to setData, returned unchanged by getChatShowBean.
     */
    private ChatShowBean chatShowBean;

    public ChatShowBean getChatShowBean() {
        return chatShowBean;
    }

    public void setOnAtChatShowViewListener(OnAtChatShowViewListener onAtChatShowViewListener) {
        this.onAtChatShowViewListener = onAtChatShowViewListener;
    }

    private Handler handler;

    public AtChatShowView(Context context) {
        super(context);
    }

    public AtChatShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AtChatShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // The handler is bound to the looper of the thread running initView. close posts its hide
        // step through it.
        handler = new Handler(Looper.myLooper());
        nameTv = findViewById(R.id.name_tv);
        messTv = findViewById(R.id.message_tv);
        textView = findViewById(R.id.usertype_tv);
        closeBtn = findViewById(R.id.close_btn);
        rootView = findViewById(R.id.atuser_root_View);
        // A tap anywhere on the root is forwarded to the listener, if one is set. The close button
        // instead runs the slide-out.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAtChatShowViewListener != null) {
                    onAtChatShowViewListener.onClick();
                }
            }
        });
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_atchatshow_view;
    }

    public void setData(ChatShowBean chatShowBean) {
        // The bean must not be null. When getSs() is null, the text views keep their previous
        // content, yet the view is still placed and slid in.
        this.chatShowBean = chatShowBean;
        if (this.chatShowBean.getSs() != null) {
            setVisibility(View.VISIBLE);
            messTv.setText(chatShowBean.getSs());
            nameTv.setText(chatShowBean.getName());
            messTv.setTextColor(Color.parseColor("#666666"));
            // view, um and the textView field all refer to the same usertype_tv view.
            final TextView view = (TextView) findViewById(R.id.usertype_tv);
            String ut = "";
            // 1: 老师, 2: 助教
            if (chatShowBean.getType() == 1) {
                ut = "老师";
            } else if (chatShowBean.getType() == 2) {
                ut = "助教";
            }
            TextView um = (TextView) findViewById(R.id.usertype_tv);
            um.setText(ut);
            // Any type other than 1 or 2 leaves ut empty, and the label is hidden.
            if (!TextUtils.equals("", ut)) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
        show();
    }

    public void updateView() {
        int top = getViewTop();
        // Requires RelativeLayout.LayoutParams with a fixed pixel width, because lp.width is used
        // in arithmetic. On a 1080 px wide screen, a width of 600 gives leftMargin (1080 - 600) /
        // 2 = 240.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.topMargin = top;
        int left = (DensityUtil.getScreenWidth(getContext()) - lp.width) / 2;
        lp.leftMargin = left;
        setLayoutParams(lp);
    }

    private void show() {
        updateView();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        int left = (DensityUtil.getScreenWidth(getContext()) - lp.width) / 2;
        // The start offset of -width - left puts the view just beyond the left screen edge. With
        // left 240 and width 600 it starts at -840 and moves to 0 over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
                -lp.width - left, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(300);
        // Keeps the view drawn at the end position after the animation finishes.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(translateAnimation);
    }

    public void close() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        int left = (DensityUtil.getScreenWidth(getContext()) - lp.width) / 2;
        // Mirror of show: it moves from 0 to -width - left. Because fillAfter is not set here, the
        // view is hidden through the end callback instead of being left off-screen.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -lp.width - left, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding is posted to the handler, so it runs on the handler's looper after
                // onAnimationEnd has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setVisibility(GONE);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(translateAnimation);
    }

    private boolean isVerscreen() {
        // Portrait or square counts as vertical, judged by the DimenUtil screen size.
        int width = DimenUtil.getScreenWidth();
        int height = DimenUtil.getScreenHeight();
        if (width <= height) {
            return true;
        }
        return false;
    }

    private int getViewTop() {
        int sw = DimenUtil.getScreenWidth();
        int sh = DimenUtil.getScreenHeight();
        if (isVerscreen()) {
            // In portrait the top margin is 75% of the screen width, so a 1080 px wide screen
            // gives 810 px. In landscape it is a fixed 50 dp.
            return (int) (sw * 0.75);
        } else {
            return DensityUtil.dp2px(getContext(), 50);
        }
    }

    public interface OnAtChatShowViewListener {
        void onClick();
    }

}
