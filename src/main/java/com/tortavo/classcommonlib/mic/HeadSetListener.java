/*
 * Tracks wired headset plugging by registering a broadcast receiver for the headset-plug action,
 * keeping the latest state and passing it to an optional callback. No state arrives until
 * registerHeadsetPlugReceiver has run, and until then isWiredHeadsetOn reports false. The inner
 * receiver reads the intent's state extra and writes the outer fields directly, so the outer
 * object and its receiver share the flag and the callback.
 */
package com.tortavo.classcommonlib.mic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HeadSetListener {
    /**
     * Starts false and changes only when a plug broadcast with state 0 or 1 is received.
     */
    private boolean isWiredHeadsetOn = false;
    private OnHeadSetListener onHeadSetListener;
    private HeadsetPlugReceiver headsetPlugReceiver;

    private boolean isChangeAudio = true;

    public void setChangeAudio(boolean isChangeAudio) {
        this.isChangeAudio = isChangeAudio;
    }

    public boolean isWiredHeadsetOn(){
        return isWiredHeadsetOn;
    }

    public void setOnHeadSetListener(OnHeadSetListener onHeadSetListener) {
        this.onHeadSetListener = onHeadSetListener;
    }

    /**
     * Replaces any listener given earlier through setOnHeadSetListener. A new receiver is created
     * and registered on each call.
     */
    public void registerHeadsetPlugReceiver(Context context, OnHeadSetListener onHeadSetListener) {
        this.onHeadSetListener = onHeadSetListener;

        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        context.registerReceiver(headsetPlugReceiver, filter);

    }

    public void unRegister(Context context){
        if (headsetPlugReceiver!=null){
            context.unregisterReceiver(headsetPlugReceiver);
        }
    }


    class HeadsetPlugReceiver extends BroadcastReceiver {

        private Context mContext;

        @Override
        public void onReceive(Context context, Intent intent) {
            mContext = context;
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {

                    if (onHeadSetListener != null) {
                        onHeadSetListener.onHeadConnected(false);
                    }
                    isWiredHeadsetOn = false;
                    chooseVoiceMode(false);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    if (onHeadSetListener != null) {
                        onHeadSetListener.onHeadConnected(true);
                    }
                    chooseVoiceMode(true);
                    isWiredHeadsetOn = true;
                }
            }
        }

        private void chooseVoiceMode(boolean isConnected) {
            if (!isChangeAudio){

            }
        }
    }


    public interface OnHeadSetListener {
        void onHeadConnected(boolean isConnected);
    }
}
