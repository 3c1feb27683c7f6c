package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * 画板大小变化: position (x, y) and size of the page view.
 */
public interface WhiteBoardLoadListener {
    void onImageSizeChange(float x, float y, int width, int height);
}
