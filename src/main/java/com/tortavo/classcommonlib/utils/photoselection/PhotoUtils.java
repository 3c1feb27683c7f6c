/*
 * Launches a camera capture or an image picker from a host Activity, then sends the result through
 * a 1:1 crop to a 180x180 output and reports the cropped file's path to a listener. The host must
 * forward its onActivityResult calls here. Camera and picker results start the crop, and the crop
 * result triggers OnPhotoSelectListener. The working files use the fixed names photo.jpg and
 * crop_photo.jpg under FileUtil's disk cache path. When a permission is missing, the permission
 * request is issued and OnNullData fires in place of the launch.
 */
package com.tortavo.classcommonlib.utils.photoselection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.tortavo.classcommonlib.utils.file.FileUtil;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoUtils {
    //拍照
    public static final int CODE_CAMERA_REQUEST = 0x0001;
    //打开相册
    public static final int CODE_PIC_REQUEST = 0x0002;
    //裁剪
    public static final int CODE_RESULT_REQUEST = 0x0003;

    /**
     * Taking a picture needs both camera and storage permission, while the picker below needs
     * storage only.
     */
    private static final String[] REQUESTED_PERMISSIONS_CAMERA_FILE = {Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] REQUESTED_PERMISSIONS_FILE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both flows use this same request code, so the host's permission callback cannot tell them
     * apart by code.
     */
    private static final int PERMISSION_REQ_ID = 23;
    private File fileUri;
    private File fileCropUri;
    /**
     * Static so other code can read the last camera target without holding this instance; each
     * takePicture call overwrites it.
     */
    public static Uri IMAGE_URI;

    /**
     * Passed to ImageUtil.cropImageUri together with the 1, 1 aspect ratio, giving a square
     * 180x180 crop.
     */
    private static final int OUTPUT_X = 180;
    private static final int OUTPUT_Y = 180;
    private Uri cropImageUri;
    private Uri imageUri;
    private Context context;
    private Activity activity;
    private OnPhotoSelectListener onPhotoSelectListener;
    private OnNullData onNullData;

    public void setOnNullData(OnNullData onNullData) {
        this.onNullData = onNullData;
    }

    /**
     * The context must really be an Activity, or the cast throws ClassCastException. That stored
     * activity is the one that launches the crop.
     */
    public PhotoUtils(Context context) {
        this.context = context;
        activity = (Activity) context;
        String path = FileUtil.getDiskCachePath(context);
        fileUri = new File(path + File.separator + "photo.jpg");
        fileCropUri = new File(path + File.separator + "crop_photo.jpg");
    }

    /**
     * The capture result returns to the activity passed here, which must forward it to
     * onActivityResult so the crop can start.
     */
    public void takePicture(Activity activity) {
        if(EasyPermissions.hasPermissions(activity, REQUESTED_PERMISSIONS_CAMERA_FILE)){
            imageUri = Uri.fromFile(fileUri);
            IMAGE_URI = imageUri;
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            activity.startActivityForResult(intent, CODE_CAMERA_REQUEST);
        }else {
            EasyPermissions.requestPermissions(activity,"\u7533\u8bf7\u6444\u50cf\u5934", PERMISSION_REQ_ID, REQUESTED_PERMISSIONS_CAMERA_FILE);
            // Fires as soon as permission is requested, not after the user answers, so callers
            // should treat it as nothing selected this time.
            if (onNullData != null) onNullData.onNullData();
        }
    }


    public void openPic(Activity activity) {
        if(EasyPermissions.hasPermissions(activity, REQUESTED_PERMISSIONS_FILE)){
            Intent picture = new Intent();
            picture.addCategory(Intent.CATEGORY_OPENABLE);
            picture.setType("image/*");
            // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices fall back to
            // ACTION_GET_CONTENT.
            if(Build.VERSION.SDK_INT < 19) {
                picture.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                picture.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            activity.startActivityForResult(Intent.createChooser(picture, "Browser Image..."), CODE_PIC_REQUEST);
        }else {
            EasyPermissions.requestPermissions(activity,"\u7533\u8bf7\u83b7\u53d6\u76f8\u518c", PERMISSION_REQ_ID, REQUESTED_PERMISSIONS_FILE);
            if (onNullData != null) onNullData.onNullData();
        }
    }



    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result is dropped for all three codes, so a cancelled crop
        // produces no callback.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case CODE_CAMERA_REQUEST:
                cropImageUri = Uri.fromFile(fileCropUri);
                ImageUtil.cropImageUri(activity, imageUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                break;

            case CODE_PIC_REQUEST:
                cropImageUri=Uri.fromFile(fileCropUri);
                // 获取图片的绝对路径
                Uri newUri = Uri.parse(ImageUtil.getPath(context,data.getData()));
                if (Build.VERSION.SDK_INT >= 24) {  //7.0及以上通过FileProvider获取Uri
                    newUri = FileProvider.getUriForFile(context, activity.getPackageName() + ".qxcfileProvider", new File(newUri.getPath()));
                }
                ImageUtil.cropImageUri(activity, newUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y, CODE_RESULT_REQUEST);
                break;

            case CODE_RESULT_REQUEST:
                // Resolves the path from cropImageUri, which was set when the crop was launched in
                // one of the cases above.
                String filePath = ImageUtil.getFilePathByUri(context, cropImageUri);
                if (onPhotoSelectListener != null) onPhotoSelectListener.onResult(filePath);
                break;
        }
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener onImageRecognizeListener) {
        this.onPhotoSelectListener = onImageRecognizeListener;
    }


    /**
     * Receives the absolute path of the cropped image.
     */
    public interface OnPhotoSelectListener {
        void onResult(String filePath);
    }

    /**
     * Signals that nothing was launched because permissions were still being requested.
     */
    public interface OnNullData{
        void onNullData();
    }

}
