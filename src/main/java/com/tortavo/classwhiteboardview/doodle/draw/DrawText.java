package com.tortavo.classwhiteboardview.doodle.draw;

/**
 * 文字大小: text sizes are given in points; the paint takes pixels at 96 per inch.
 */
public class DrawText {
    public static float getScaleSize(float textSize) {
        return 96f / 72f;
    }
}
