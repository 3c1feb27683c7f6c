package com.tortavo.classboardsdk.cloudnote;

import android.content.Context;

/**
 * 云笔记: the user's notes of a class in the cloud (a NoteCloudManager). Pages marked modified are
 * uploaded every minute and on release; a page's notes are fetched once, if the cloud has any.
 */
public class CloudNote {
    private final NoteBaseManager manager;
    private OnNoteModifiedListener onNoteModifiedListener;

    public CloudNote(String token, String userId, String roomId, Context context, NoteBaseManager.OnNoteManagerListener listener) {
        manager = new NoteCloudManager(token, userId, context);
        manager.setRoomId(roomId);
        manager.setOnNoteManagerListener(listener);
    }

    public void load(String docId, String pageId, OnRqCloudNoteListener listener) {
        manager.loadCloudNoteShape(docId, pageId, listener);
    }

    /** The user's notes on the page changed: it is uploaded with the next report. */
    public void modified(String docId, String pageId) {
        manager.addModifyShapeDocPage(new DocPageBean(docId, pageId));
        if (onNoteModifiedListener != null) {
            onNoteModifiedListener.onModified(docId, pageId);
        }
    }

    public void setOnNoteModifiedListener(OnNoteModifiedListener onNoteModifiedListener) {
        this.onNoteModifiedListener = onNoteModifiedListener;
    }

    public void release() {
        manager.release();
    }

    public interface OnNoteModifiedListener {
        void onModified(String docId, String pageId);
    }
}
