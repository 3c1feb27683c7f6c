package com.tortavo.xyandroidplayskd.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.view.WindowManager;

import com.tortavo.xyandroidplayskd.bean.VideoBean;

import java.util.List;
import java.util.Locale;

/**
 * Helpers of the players: network state, the activity behind a context, time text, and segment
 * arithmetic over a replay's video list.
 */
public class VideoPlayerUtils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The activity a (wrapped) context belongs to, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Full screen for the activity: no status bar, no action bar. */
    public static void hideActionBar(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) return;
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) actionBar.hide();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** "mm:ss", or "hh:mm:ss" from an hour on; a negative time reads "00:00". */
    public static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static int dp2px(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The first segment after index that is not skipped; index itself when there is none. */
    public static int getNotSkipPosition(List<VideoBean> videoBeans, int index) {
        for (int i = index + 1; i < videoBeans.size(); i++) {
            if (!videoBeans.get(i).isSkip()) return i;
        }
        return index;
    }

    /** The segment holding a position of the whole timeline; the last one for a position past the end. */
    public static int getSeekedVideoIndex(List<VideoBean> videoBeans, long position) {
        long end = 0;
        for (int i = 0; i < videoBeans.size(); i++) {
            end += videoBeans.get(i).getDuration();
            if (position < end) return i;
        }
        return videoBeans.size() - 1;
    }
}
