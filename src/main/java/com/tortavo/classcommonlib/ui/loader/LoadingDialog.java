/*
 * Shows a loading popup that outside touches can't cancel, with an animated image and a message
 * centered over an activity's content view, and dismisses it on request.
 */
package com.tortavo.classcommonlib.ui.loader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.tortavo.classcommonlib.R;
import com.tortavo.classcommonlib.ui.UIUtils;

public class LoadingDialog {
    /**
     * Last popup shown; it is kept after dismissal, so closeLoading can run again.
     */
    PopupWindow loading = null;

    public void showLoading(Activity context){
        // Skips showing on a destroyed activity and otherwise uses the default message.
        if(UIUtils.isDestroy(context)){
            return;
        }
        showLoading(context, "正在加载");
    }

    /**
     * This overload does no destroyed-activity check, so callers must make sure the activity is
     * alive.
     */
    public void showLoading(Activity context,String msg)
    {
        @SuppressLint("ResourceType") View v1 = context.getLayoutInflater().inflate(R.layout.pop_loading_layout, null,false);
        AnimationDrawable carAnim = (AnimationDrawable) v1.findViewById(R.id.carAnim).getBackground();
        carAnim.start();
        AppCompatTextView loading_tv = v1.findViewById(R.id.loading_tv);
        loading_tv.setText(msg);
        // Dismisses any earlier popup before creating a new one, so this instance shows one at
        // most.
        closeLoading();
        loading = new PopupWindow(v1, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        loading.setTouchable(true);
        //点击外部区域不可取消loading
        loading.setOutsideTouchable(false);
        loading.setBackgroundDrawable(null);
        // Anchored to the activity's android.R.id.content view and centered with no offset.
        loading.showAtLocation((View) context.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        loading.update();
    }
    /**
     * Does nothing when no popup has been shown yet.
     */
    public void closeLoading()
    {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
