/*
 * Checks that NetWorkUtils2, built on the application, reports each connectivity broadcast as one
 * type: 1 for wifi, 0 for mobile and -1 for no active network. It stops reporting once
 * unregisterReceiver is called. The shadow ConnectivityManager sets the active network before each
 * broadcast.
 */
package com.tortavo.classcommonlib.utils.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtils2Test {

    @Test
    public void eachConnectivityChangeIsReportedAsMobileWifiOrNone() {
        Application app = RuntimeEnvironment.getApplication();
        // Its Robolectric shadow lets the test replace the active network info.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<Integer> reports = new ArrayList<>();
        NetWorkUtils2 utils = new NetWorkUtils2(app);
        utils.setOnNetWorkUtilsListener(new NetWorkUtils2.OnNetWorkUtilsListener() {
            @Override
            public void onNetChange(int type) {
                reports.add(type);
            }
        });

        // A connected wifi network, reported as 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        changeNetwork(app);
        // A connected mobile network, reported as 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        changeNetwork(app);
        // No active network at all, reported as -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        changeNetwork(app);
        utils.unregisterReceiver();
        // After unregistering, this broadcast adds nothing, so the list ends with three entries.
        changeNetwork(app);

        assertEquals("[1, 0, -1]", reports.toString());
    }

    private void changeNetwork(Application app) {
        // The broadcast is delivered through the paused main looper, so idling runs the receiver
        // before the next state change.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
