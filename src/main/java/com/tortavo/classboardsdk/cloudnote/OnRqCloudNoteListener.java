package com.tortavo.classboardsdk.cloudnote;

public interface OnRqCloudNoteListener {
    void onNoNewData();

    /** shapesJson is {"shapes":[...]}, or null when the note held none. */
    void onHasNewData(String shapesJson);
}
