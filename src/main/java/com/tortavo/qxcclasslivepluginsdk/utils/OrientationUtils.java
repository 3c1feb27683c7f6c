/*
 * Keeps an activity's orientation in step with the device and with the system auto-rotate switch.
 * startListener must run first with an Activity context: it feeds each sensor angle to
 * computerOrientation and calls update whenever the auto-rotate setting changes. update locks the
 * activity to user portrait when auto-rotate is off, and hands rotation back to the sensor when it
 * is on. recordCurOriention takes a snapshot of the current landscape or portrait state, and
 * computerOrientation clears it once the device turns the other way.
 */
package com.tortavo.qxcclasslivepluginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.tortavo.classcommonlib.log.KLog;

public class OrientationUtils {
	private Context context;

	private OrientationEventListener orientationEventListener;

	private int curAngle = 0;

	/**
	 * Dead band in degrees for computerOrientation. With 20, the landscape bands are 66..114 and
	 * 246..294, and the portrait bands are 155..205 and 335..360 or 0..25; angles in between
	 * change nothing.
	 */
	private int degree = 20;

	/**
	 * Zero margin for getCurOriention, so every angle from 0 to 360 falls into some band.
	 */
	private int degree1 = 0;

	/**
	 * Holds ORIENTATION_HOR or ORIENTATION_VER after recordCurOriention, and ORIENTATION_NO after
	 * free.
	 */
	private int curSetOrientation = 0;

	private static final int ORIENTATION_NO = 0;

	private static final int ORIENTATION_VER = 1;

	private static final int ORIENTATION_HOR = 2;

	private boolean isSysOpenOrientation = false;
	private RotationObserver rotationObserver;
	public void startListener(final Context context) {
		this.context = context;
		rotationObserver = new RotationObserver(context,new Handler());
		orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
			public void onOrientationChanged(int orientation) {

				curAngle = orientation;

				computerOrientation(orientation);

			}
		};
		rotationObserver.setOnRotationObserverListener(new RotationObserver.OnRotationObserverListener() {
			@Override
			public void onChange(boolean selfChange) {

				KLog.d("OrientationUtils:" + isAutoRotateOn());

				update();

			}
		});
		isSysOpenOrientation = isAutoRotateOn();
		rotationObserver.startObserver();
		update();
	}

	private void computerOrientation(int orientation) {

		curAngle = orientation;

		// Example: a snapshot taken at 90 degrees gives ORIENTATION_HOR. Turning to 180 hits the
		// 155..205 branch and calls free, while 150 lies in the dead band and keeps the snapshot.
		// OrientationEventListener reports -1 when the device lies flat, and -1 matches no branch.
		if ((orientation > (45 + degree)) && (orientation < (135 - degree))) {
			KLog.d("OrientationUtils ----- 翻横屏" + orientation);
			if (curSetOrientation == ORIENTATION_VER)
				free();
		} else if ((orientation >= (135 + degree)) && (orientation <= (225 - degree))) {
			KLog.d("OrientationUtils ----- 翻竖屏" + orientation);
			if (curSetOrientation == ORIENTATION_HOR)
				free();
		} else if ((orientation > (225 + degree)) && (orientation < (315 - degree))) {
			KLog.d("OrientationUtils ----- 横屏" + orientation);
			if (curSetOrientation == ORIENTATION_VER)
				free();
		} else if (((orientation >= (315 + degree)) && (orientation <= 360)) || ((orientation >= 0) && (orientation <= (45 - degree)))) {
			KLog.d("OrientationUtils ----- 竖屏" + orientation);
			if (curSetOrientation == ORIENTATION_HOR)
				free();
		}
	}

	private int getCurOriention(int orientation) {

		if ((orientation > (45 + degree1)) && (orientation < (135 - degree1))) {
			return ORIENTATION_HOR;
		} else if ((orientation >= (135 + degree1)) && (orientation <= (225 - degree1))) {
			return ORIENTATION_VER;
		} else if ((orientation > (225 + degree1)) && (orientation < (315 - degree1))) {
			return ORIENTATION_HOR;
		} else if (((orientation >= (315 + degree1)) && (orientation <= 360)) || ((orientation >= 0) && (orientation <= (45 - degree1)))) {
			return ORIENTATION_VER;
		}
		return ORIENTATION_NO;
	}

	public void recordCurOriention() {
		curSetOrientation = getCurOriention(curAngle);
	}

	/**
	 * The cast needs an Activity context. Rotation is handed back to the sensor only when
	 * auto-rotate is on.
	 */
	private void free() {
		curSetOrientation = ORIENTATION_NO;
		if (isSysOpenOrientation)
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public void disable() {
		orientationEventListener.disable();
	}

	public void enable() {
		orientationEventListener.enable();
	}

	// 返回是否竖屏
	public static boolean isVerScreen(Context contenxt) {
		int orientation = contenxt.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		} else {
			return true;
		}

	}


	/**
	 * 判断系统是否开启旋转屏幕
	 */
	protected boolean isAutoRotateOn() {
		if (android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1)
			return true;
		else
			return false;
	}

	/**
	 * Needs startListener to have run first, because disable uses the listener that startListener
	 * created.
	 */
	public void release() {
		if (rotationObserver != null)
			rotationObserver.stopObserver();
		disable();
	}

	public void update() {
		isSysOpenOrientation = isAutoRotateOn();
		if (!isSysOpenOrientation) {
			disable();
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		} else {
			enable();
			free();
		}
	}

}
