/*
 * Builds a vertical panel with a count line, a names line and a stop button. Each setData call
 * makes the panel visible, overwrites both lines, and stores the lottery id that the stop button
 * later reports. stop only hides the panel and leaves the last text and id in place.
 */
package com.tortavo.classcommonlib.ui.redbad;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The teacher's panel of a running red-packet lottery: how many packets are taken, who took them,
 * and a button that ends the lottery.
 */
public class RedBadResult extends LinearLayout {

    private final TextView countTv;
    private final TextView usersTv;
    private long lotteryId;
    private OnRedBadResultListener onRedBadResultListener;

    public RedBadResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#CC8B1A1A"));
        countTv = new TextView(context);
        countTv.setTextColor(Color.WHITE);
        usersTv = new TextView(context);
        usersTv.setTextColor(Color.parseColor("#FFE08A"));
        Button stopBtn = new Button(context);
        stopBtn.setText("结束红包");
        stopBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRedBadResultListener != null) {
                    // Reports the id from the last setData, or 0 if none has come yet.
                    onRedBadResultListener.stopClick(lotteryId);
                }
            }
        });
        addView(countTv);
        addView(usersTv);
        addView(stopBtn);
    }

    /**
     * @param userCount the number of packets
     * @param takenCount the number of users listed
     */
    public void setData(long lotteryId, int userCount, int takenCount, List<LotteryUserBean> users) {
        this.lotteryId = lotteryId;
        // Any update shows the panel again, even after stop.
        setVisibility(VISIBLE);
        // Reads as taken/total: a takenCount of 3 and a userCount of 10 show "3/10".
        countTv.setText("已领取 " + takenCount + "/" + userCount);
        StringBuilder names = new StringBuilder();
        for (LotteryUserBean user : users) {
            // A separator goes before each name except the first, so three users give "A、B、C". An
            // empty list leaves the line blank, and a null list throws.
            if (names.length() > 0) names.append("、");
            names.append(user.getUserName());
        }
        usersTv.setText(names);
    }

    /**
     * The lottery has ended: the panel goes away.
     */
    public void stop() {
        setVisibility(GONE);
    }

    public void setOnRedBadResultListener(OnRedBadResultListener onRedBadResultListener) {
        this.onRedBadResultListener = onRedBadResultListener;
    }

    public interface OnRedBadResultListener {
        void stopClick(long lotteryId);
    }
}
