/*
 * Stand-in for the screen recorder library's net.brivora.screenrecorder.recorder.RecorderManager
 * (screen capture, encoding and RTMP push; a device library, not served). Plain: it asks the user
 * for screen capture through MediaProjectionManager, tells its listener that recording started
 * when the consent comes back and that it stopped when stopped. Nothing is captured, encoded or
 * pushed to the RTMP address.
 */
package net.brivora.screenrecorder.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

public class RecorderManager {
    private static final int REQUEST_SCREEN_CAPTURE = 0x5C12;
    private final Activity activity;
    private boolean recording;
    private OnRecorderManagerListener listener;

    private RecorderManager(RecordRtmpBuilder builder) {
        activity = builder.activity;
    }

    public void setRtmptAddr(String rtmpAddr) {
    }

    public void setOnRecorderManagerListener(OnRecorderManagerListener listener) {
        this.listener = listener;
    }

    /** Asks for screen capture; the answer comes back through onActivityResult. */
    public void createScreenCapture() {
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCREEN_CAPTURE || resultCode != Activity.RESULT_OK || recording) {
            return;
        }
        recording = true;
        if (listener != null) {
            listener.onRecordStart();
        }
    }

    public void stopScreenRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    public interface OnRecorderManagerListener {
        void onRecordStart();

        void onRecordStop();

        void onStreamError();
    }

    public static class RecordRtmpBuilder {
        private Activity activity;

        public RecordRtmpBuilder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public RecordRtmpBuilder rtmpAddress(String rtmpAddress) {
            return this;
        }

        public RecorderManager build() {
            return new RecorderManager(this);
        }
    }
}
