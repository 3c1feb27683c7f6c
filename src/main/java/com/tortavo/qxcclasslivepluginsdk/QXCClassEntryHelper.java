/*
 * Launches the SDK's live-class screens from a host Activity. Each start method first checks the
 * context and logs whether the params carry a token. It then packs the QXCClassParams into a
 * Bundle under QXCClassParams.SERIAL_KEY, adding a mode extra such as "userType" or "screentype"
 * for some screens. Finally it starts the target Activity for a result with the shared
 * requestCode. Callers must pass an Activity, since the context is cast to Activity before
 * launching, and a non-null params, since getToken() is called first. Every method returns 0,
 * whether it launched a screen or returned early, so the return value carries no outcome.
 */
package com.tortavo.qxcclasslivepluginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tortavo.qxcclasslivepluginsdk.mutiscreen.CameraLiveActivity;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.MutiScreenConfirmActivity;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.WhiteBorderLiveActivity;
import com.tortavo.qxcclasslivepluginsdk.mutiscreen.chat.ChatLiveActivity;

/**
 * 直播入口辅助类
 */
public class QXCClassEntryHelper {

    /**
     * Log tag shared by every launch method in this class.
     */
    public static final String TAG = "qxc-log EntryHelper";
    /**
     * Request code passed to every startActivityForResult call here. It is a mutable static, so a
     * change made by the host applies to all later launches and must match the code the host
     * checks when the result comes back.
     */
    public static int requestCode = 10001;
    /**
     * 启动学员直播
     *
     * @param context 上下文
     */
    public static int startStuLiveClass(Context context, QXCClassParams params) {
        // A null context returns 0 without launching anything, which is the same value returned on
        // success, so callers cannot tell the two cases apart.
        if (null == context) {
            return 0;
        }
        // Only whether a token is present is logged, never its value. params must be non-null here
        // or this line throws before anything is launched.
        Log.d(TAG, "startStuLiveClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, StuClassMainActivity.class);
        Bundle bundle = new Bundle();
        // userType 0 marks the student side; the teacher launchers put 1 under the same key.
        bundle.putInt("userType", 0);
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * 启动学员直播（mergeView）
     *
     * @param context 上下文
     */
    public static int startMergeStuLiveClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startStuLiveClass hasToken = " + (params.getToken() != null));
        // Targets the same Activity as startMergeTeaLiveClass, so only the "userType" value (0
        // here, 1 there) tells the two sides apart.
        Intent intent = new Intent(context, SmallMergeClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("userType", 0);
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * 启动教师直播
     *
     * @param context 上下文
     */
    public static int startTeaLiveClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startTeaLiveClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, TeaClassMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("userType", 1);
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * 启动教师直播（mergeView）
     *
     * @param context 上下文
     */
    public static int startMergeTeaLiveClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startMergeTeaLiveClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, SmallMergeClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("userType", 1);
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * 启动老师端大班课直播
     */
    public static int startTeaBigLiveClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startTeaBigLiveClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, TeaBigLiveMainActivity.class);
        Bundle bundle = new Bundle();
        // The big-class teacher screen gets no "userType" extra, unlike the small-class launchers;
        // only the serialized params are sent.
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * 启动学生大班课直播
     */
    public static int startStuBigLiveClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startStuBigLiveClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, StuBigLiveRotateMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        // Forwards the caller's orientation mode, which is 2 unless it was changed on the params
        // or through the builder.
        bundle.putInt("screentype",params.getScreenOrientType());
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * 启动学生大班课直播(屏幕类型固定为0)
     */
    public static int startQianXueStuBigLiveClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startStuBigLiveClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, StuBigLiveRotateMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        // Forces screentype 0 whatever params.getScreenOrientType() holds, while the params object
        // under SERIAL_KEY still keeps its own value.
        bundle.putInt("screentype",0);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * 启动白板直播
     */
    public static int startWBClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startWBClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, WhiteBorderLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * Starts the chat live screen with only the serialized params and no mode extra.
     */
    public static int startChatClass(Context context, QXCClassParams params) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startChatClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, ChatLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    public static int startCameraClass(Context context, QXCClassParams params, boolean isFrontCamera) {
        if (null == context) {
            return 0;
        }
        Log.d(TAG, "startCameraClass hasToken = " + (params.getToken() != null));
        Intent intent = new Intent(context, CameraLiveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QXCClassParams.SERIAL_KEY, params);
        // The boolean is autoboxed and stored with putSerializable, so it sits in the Bundle as a
        // Serializable Boolean under "isFrontCamera" rather than as a plain boolean.
        bundle.putSerializable("isFrontCamera", isFrontCamera);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
        return 0;
    }

    /**
     * Unlike the other launchers, this passes only the token and name to
     * MutiScreenConfirmActivity.show, has no null-context check and does not use requestCode.
     */
    public static int startMutiScreen(Context context, QXCClassParams params) {
        MutiScreenConfirmActivity.show(context, params.getToken(), params.getName());
        return 0;
    }
}
