package com.tortavo.classwhiteboardview.doodle.utils;

/**
 * 选中框尺寸 in view pixels: margin of the frame, length of the rotate-handle line and radius of its
 * circle.
 */
public class PaintPublicData {
    public static float rectDistance = 10;
    public static float lineDistance = 30;
    public static float circleRadius = 12;
}
