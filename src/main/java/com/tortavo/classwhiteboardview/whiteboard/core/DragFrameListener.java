package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * Bounds of a dragged window as fractions of its parent.
 */
public interface DragFrameListener {
    void dragMovingStart(String tag, float x, float y, float w, float h);

    void dragMoving(String tag, float x, float y, float w, float h);

    void dragMoveEnd(String tag, float x, float y, float w, float h);
}
