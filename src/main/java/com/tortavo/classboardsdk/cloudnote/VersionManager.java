package com.tortavo.classboardsdk.cloudnote;

import com.tortavo.classcommonlib.utils.storage.XYPreference;

/**
 * 云笔记版本: the last note version seen per user, room, doc and page, kept in the app's
 * preferences.
 */
public class VersionManager {
    private static String key(String userId, String roomId, String docId, String pageId) {
        return "note_version_" + userId + "_" + roomId + "_" + docId + "_" + pageId;
    }

    /** "0" when none was saved (no note seen yet). */
    public static String getVersion(String userId, String roomId, String docId, String pageId) {
        String version = XYPreference.getCustomAppProfile(key(userId, roomId, docId, pageId));
        return version == null || version.isEmpty() ? "0" : version;
    }

    public static void saveVersion(String userId, String roomId, String docId, String pageId, String version) {
        if (version != null) {
            XYPreference.addCustomAppProfile(key(userId, roomId, docId, pageId), version);
        }
    }
}
