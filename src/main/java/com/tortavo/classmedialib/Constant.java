package com.tortavo.classmedialib;

public class Constant {
    /**
     * Folder the camera snapshots are written to (CameraLivingHelper sets it).
     */
    public static String fileCachePath;
}
