package com.tortavo.classcommonlib.utils.file;

import com.tortavo.classcommonlib.utils.MemoryInfo;

public class FileSizeUtil {

    /**
     * True when at least the given number of MB is free on the internal storage.
     */
    public static boolean isAvaiableSpace(int sizeMB) {
        return MemoryInfo.getRomAvailableSize() >= sizeMB * 1024L * 1024L;
    }
}
