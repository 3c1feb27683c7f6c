package com.tortavo.classboardsdk.cloudnote;

import android.content.Context;

/**
 * 云笔记: the user's notes of a class in the cloud (a NoteCloudManager). Pages marked modified are
 * uploaded every minute and on release; a page's notes are fetched once, if the cloud has any.
 */
public class CloudNote {
    private final NoteBaseManager manager;

    public CloudNote(String token, String userId, String roomId, Context context, NoteBaseManager.OnNoteManagerListener listener) {
        manager = new NoteCloudManager(token, userId, context);
        manager.setRoomId(roomId);
        manager.setOnNoteManagerListener(listener);
    }

    public void load(String docId, String pageId, OnRqCloudNoteListener listener) {
        manager.loadCloudNoteShape(docId, pageId, listener);
    }

    public void modified(String docId, String pageId) {
        manager.addModifyShapeDocPage(new DocPageBean(docId, pageId));
    }

    public void release() {
        manager.release();
    }
}
