package com.tortavo.classcommonlib.utils;

import android.os.Environment;
import android.os.StatFs;

public class MemoryInfo {

    /**
     * Free bytes on the internal storage (the data partition).
     */
    public static long getRomAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    /**
     * Bytes to whole GB, truncated: 3.9 GB gives 3.
     */
    public static long convertG(long size) {
        return size / (1024L * 1024 * 1024);
    }
}
