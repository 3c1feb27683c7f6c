package com.tortavo.classmedialib.utils;

import android.graphics.Bitmap;

import com.tortavo.classmedialib.Constant;
import com.tortavo.classmedialib.event.SaveCameraEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ImageUtils {

    /**
     * Reads the GL frame (on the GL thread) into a bitmap, stores it as a JPEG under
     * Constant.fileCachePath and posts SaveCameraEvent with its path. Null when the area is empty.
     */
    public static Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        int[] pixels = new int[w * h];
        gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
        // GL rows run bottom-up in RGBA; the bitmap wants top-down ARGB.
        int[] argb = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int p = pixels[i * w + j];
                argb[(h - i - 1) * w + j] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        File dir = new File(Constant.fileCachePath);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
        EventBus.getDefault().post(new SaveCameraEvent(file.getPath()));
        return bitmap;
    }
}
