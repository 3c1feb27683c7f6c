package com.tortavo.classboardsdk.format;

import com.tortavo.classwhiteboardview.doodle.utils.DrawItemUtil;

/**
 * Shape ids are userId#USER_TYPE#millis#android (DrawItemUtil.getShapeId).
 */
public class IDUtils {
    public static String getUserId(String shapeId) {
        return DrawItemUtil.getUserIdByShapeId(shapeId);
    }

    /** The user type field, or -1 when the id has none. */
    public static int getUserType(String shapeId) {
        String[] fields = shapeId == null ? new String[0] : shapeId.split("#");
        try {
            return fields.length > 1 ? Integer.parseInt(fields[1]) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
