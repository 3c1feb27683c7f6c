/*
 * Stays hidden until start gives it a lottery id; start then shows an enabled grab button and
 * clears the old result. A tap disables the button and reports the id, and result then hides the
 * button and shows the outcome text. stop hides the view only for the lottery it holds.
 */
package com.tortavo.classcommonlib.ui.redbad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The student's red packet: while a lottery runs a button grabs it; the answer then shows whether
 * the packet was won (result 1) or not.
 */
public class RedBadView extends LinearLayout {

    private final Button openBtn;
    private final TextView resultTv;
    private long lotteryId;
    private OnRedBadViewListener onRedBadViewListener;

    public RedBadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#CC8B1A1A"));
        openBtn = new Button(context);
        openBtn.setText("抢红包");
        openBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before reporting, so a quick second tap cannot report the same lottery
                // twice; only start enables it again.
                openBtn.setEnabled(false);
                if (onRedBadViewListener != null) {
                    onRedBadViewListener.onRedBadOpenClick(lotteryId);
                }
            }
        });
        resultTv = new TextView(context);
        resultTv.setTextColor(Color.parseColor("#FFE08A"));
        addView(openBtn);
        addView(resultTv);
        setVisibility(GONE);
    }

    public void setOnRedBadViewListener(OnRedBadViewListener onRedBadViewListener) {
        this.onRedBadViewListener = onRedBadViewListener;
    }

    public void start(long lotteryId) {
        this.lotteryId = lotteryId;
        // Re-enables and shows again the button that an earlier tap and result left disabled and
        // hidden.
        openBtn.setEnabled(true);
        openBtn.setVisibility(VISIBLE);
        resultTv.setText("");
        setVisibility(VISIBLE);
    }

    public void result(int code) {
        openBtn.setVisibility(GONE);
        // Only code 1 counts as won; any other code, such as 0 or an error value, shows the losing
        // text.
        resultTv.setText(code == 1 ? "恭喜你抢到了红包" : "很遗憾，没有抢到红包");
    }

    /**
     * The lottery lotteryId has ended: its packet goes away.
     */
    public void stop(long lotteryId) {
        // A stop for another lottery id is ignored, so an old stop that arrives after a new start
        // leaves the new packet up.
        if (lotteryId == this.lotteryId) {
            setVisibility(GONE);
        }
    }

    public interface OnRedBadViewListener {
        void onRedBadOpenClick(long lotteryId);
    }
}
