package com.tortavo.classcommonlib.utils.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class QXCImageUtils {

    private static final QXCImageUtils instance = new QXCImageUtils();

    public static QXCImageUtils getIntance() {
        return instance;
    }

    /**
     * Writes the bitmap as a JPEG file at path (parent folders made). Returns the path, or null on failure.
     */
    public String bitmap2Path(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
