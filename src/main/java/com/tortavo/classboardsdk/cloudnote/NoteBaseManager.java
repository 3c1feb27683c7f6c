package com.tortavo.classboardsdk.cloudnote;

/**
 * 云笔记管理: uploads the pages whose notes changed and loads a page's notes, for a user in a room.
 */
public abstract class NoteBaseManager {
    protected String roomId;
    protected OnNoteManagerListener onNoteManagerListener;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setOnNoteManagerListener(OnNoteManagerListener onNoteManagerListener) {
        this.onNoteManagerListener = onNoteManagerListener;
    }

    public abstract void release();

    public abstract void addModifyShapeDocPage(DocPageBean docPageBean);

    public abstract void loadCloudNoteShape(String docId, String pageId, OnRqCloudNoteListener onRqCloudNoteListener);

    public interface OnNoteManagerListener {
        /** The page's notes to upload, {"shapeData":{"shapes":[...]}}, or "" for none. */
        String onGetShapeByDocPage(String docId, String pageId);
    }
}
