/*
 * Shape kinds that PaintDrawFactory switches on to choose how each item is drawn.
 */
package com.tortavo.classwhiteboardview.doodle.module;

/**
 * 绘制类型: 手写、直线、箭头、矩形、圆、文字、图片、荧光笔(半透明的手写)
 */
public enum DrawType {
    HAND_WRITE, StraightLine, Arrow, Rect, Oval, TEXT, Bitmap, Fluorescent
}
