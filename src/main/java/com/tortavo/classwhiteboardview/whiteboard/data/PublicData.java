package com.tortavo.classwhiteboardview.whiteboard.data;

import android.graphics.Color;

import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.view.EditDialog;

/**
 * 画板全局状态, shared by every board of the process.
 */
public class PublicData {
    public static String USER_ID = "";
    public static String USER_NAME = "";
    /** User type written into shape ids (see DrawItemUtil.getShapeId); 1 may select every shape. */
    public static int USER_TYPE = 0;
    public static DrawType drawType = DrawType.HAND_WRITE;
    public static int lineColor = Color.RED;
    public static int lineWidth = 3;
    public static int textSize = 24;
    /** Edit mode: taps select shapes, drags move them, instead of drawing. */
    public static boolean isCanEdit = false;
    public static boolean canSelectMultiple = false;
    public static boolean isCanTouchDrawView = true;
    /** 0: draw only while isCanTouchDrawView, 1: always draw, other: touches are taken, no drawing. */
    public static int FORCE_DRAW_TYPE = 0;
    /** Kind of the shapes drawn now: 1 graffiti, 2 cloud note, 0 plain. */
    public static int curShapeOPType = 0;
    /** Cloud notes are drawn. */
    public static boolean isShowCloudNote = true;
    /** Report the page in view again even when it did not change. */
    public static boolean isClean = false;
    /** Image that replaces the whiteboard background drawable "bk1", when set. */
    public static String wbBk1Url;
    /** The text dialog that is open, if any. */
    public static EditDialog editDialog;
}
