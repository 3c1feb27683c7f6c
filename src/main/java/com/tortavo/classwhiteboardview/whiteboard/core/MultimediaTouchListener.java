package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * Drags of a window frame: the top bar moves it, the corners resize it (deltas since the last
 * call); onAddView starts a drag with the current bounds, onRemoveView ends it.
 */
public interface MultimediaTouchListener {
    void onTopTouch(float dx, float dy);

    void onLeftTop(float dx, float dy);

    void onLeftBottom(float dx, float dy);

    void onRightTop(float dx, float dy);

    void onRightBottom(float dx, float dy);

    void onAddView(float x, float y, float width, float height);

    void onRemoveView();
}
