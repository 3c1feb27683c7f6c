package com.tortavo.xyandroidplayskd.view.wb;

import android.os.Handler;
import android.os.Looper;

import com.tortavo.xyandroidplayskd.data.bean.WbInvokeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds whiteboard ops until the class time (getTime) reaches their ts, checking on the main
 * thread every 50 ms while any wait, and hands each due batch to onInvoke in ts order.
 */
public class DelayListManager {
    private static final int TICK = 50;
    private final List<WbInvokeBean> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDelayListListener onDelayListListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            release(false);
        }
    };

    public interface OnDelayListListener {
        void onInvoke(List<WbInvokeBean> wbInvokeBeans);

        int getTime();
    }

    public void setOnDelayListListener(OnDelayListListener onDelayListListener) {
        this.onDelayListListener = onDelayListListener;
    }

    public synchronized void addOp(List<WbInvokeBean> list) {
        if (list == null || list.isEmpty()) return;
        boolean idle = pending.isEmpty();
        pending.addAll(list);
        if (idle) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK);
        }
    }

    /** Hands on every op still waiting, due or not. */
    public void flushOp() {
        release(true);
    }

    /** Drops every op still waiting. */
    public synchronized void cleanOp() {
        pending.clear();
        handler.removeCallbacks(tick);
    }

    private void release(boolean all) {
        List<WbInvokeBean> due = new ArrayList<>();
        synchronized (this) {
            int time = all || onDelayListListener == null ? Integer.MAX_VALUE : onDelayListListener.getTime();
            while (!pending.isEmpty() && pending.get(0).getTs() <= time) {
                due.add(pending.remove(0));
            }
            handler.removeCallbacks(tick);
            if (!pending.isEmpty()) handler.postDelayed(tick, TICK);
        }
        if (!due.isEmpty() && onDelayListListener != null) onDelayListListener.onInvoke(due);
    }
}
