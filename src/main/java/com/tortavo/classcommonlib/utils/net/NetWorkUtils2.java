/*
 * Keeps the given context to register and later unregister the receiver, and turns each broadcast
 * into a fresh query of the active network.
 */
package com.tortavo.classcommonlib.utils.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the connectivity broadcast from construction until unregisterReceiver. Each report
 * gives ConnectivityManager.TYPE_MOBILE (0), TYPE_WIFI (1) or -1 for no network; the first one,
 * right after registering, tells the state at that moment.
 */
public class NetWorkUtils2 {

    private final Context context;
    private OnNetWorkUtilsListener onNetWorkUtilsListener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reports that arrive while no listener is set are dropped, not queued.
            if (onNetWorkUtilsListener != null) {
                onNetWorkUtilsListener.onNetChange(getNetType());
            }
        }
    };

    public NetWorkUtils2(Context context) {
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setOnNetWorkUtilsListener(OnNetWorkUtilsListener onNetWorkUtilsListener) {
        this.onNetWorkUtilsListener = onNetWorkUtilsListener;
    }

    private int getNetType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, also gives -1.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Any other connected type, not only mobile or wifi, comes back as its own constant.
        return info.getType();
    }

    public void unregisterReceiver() {
        // Call this once per instance; it uses the same context as the constructor. Android throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(receiver);
    }

    public interface OnNetWorkUtilsListener {
        void onNetChange(int type);
    }
}
