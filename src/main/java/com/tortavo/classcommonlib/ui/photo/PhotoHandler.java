/*
 * Builds a new PhotoUtils on each show call, wires the listeners into it, and offers camera or
 * album in a bottom menu. The chosen item starts the matching PhotoUtils call, and the picked path
 * comes back through onResult. onNullData is handed to PhotoUtils when show runs, so it has to be
 * set before show.
 */
package com.tortavo.classcommonlib.ui.photo;

import android.app.Activity;
import android.content.Context;

import com.tortavo.classcommonlib.ui.BottomPopSelectHandler;
import com.tortavo.classcommonlib.utils.photoselection.PhotoUtils;

/**
 * Asks camera or album from a bottom menu and starts that pick on the activity; results come
 * back to the activity's onActivityResult. Cancelling reports no data.
 */
public class PhotoHandler {

    private OnPhotoHandlerListener onPhotoHandlerListener;
    private PhotoUtils.OnNullData onNullData;

    public static PhotoHandler create() {
        return new PhotoHandler();
    }

    public void setOnPhotoHandlerListener(OnPhotoHandlerListener onPhotoHandlerListener) {
        this.onPhotoHandlerListener = onPhotoHandlerListener;
    }

    public void setOnNullData(PhotoUtils.OnNullData onNullData) {
        this.onNullData = onNullData;
    }

    public void show(Context context) {
        // The cast throws ClassCastException unless context is an Activity.
        final Activity activity = (Activity) context;
        final PhotoUtils photoUtils = new PhotoUtils(activity);
        photoUtils.setOnNullData(onNullData);
        photoUtils.setOnPhotoSelectListener(new PhotoUtils.OnPhotoSelectListener() {
            @Override
            public void onResult(String filePath) {
                if (onPhotoHandlerListener != null) onPhotoHandlerListener.onResult(filePath);
            }
        });
        // The item tags "camera" and "album" are matched in itemClick below; the second string of
        // each pair is the label shown.
        BottomPopSelectHandler.create().addItem("camera", "拍照").addItem("album", "从相册选择")
                .setOnBottomPopSelectHandler(new BottomPopSelectHandler.OnBottomPopSelectHandler() {
                    @Override
                    public void itemClick(String tag) {
                        // Any tag other than "camera" opens the album.
                        if ("camera".equals(tag)) photoUtils.takePicture(activity);
                        else photoUtils.openPic(activity);
                    }

                    @Override
                    public void cancel() {
                        // Closing the menu without a choice goes to onNullData, if one is set.
                        if (onNullData != null) onNullData.onNullData();
                    }
                }).show(context);
    }

    public interface OnPhotoHandlerListener {
        void onResult(String path);
    }
}
