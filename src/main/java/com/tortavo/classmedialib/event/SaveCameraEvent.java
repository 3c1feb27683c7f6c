package com.tortavo.classmedialib.event;

/**
 * A camera snapshot was written to a file (posted on EventBus).
 */
public class SaveCameraEvent {
    private final String path;

    public SaveCameraEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
