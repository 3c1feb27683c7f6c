package com.tortavo.classmedialib.drag;

/**
 * Drag and tap events of a video tile.
 */
public interface DragFrameListener {
    void dragDown();

    /**
     * @param y the tile's top margin while it moves
     */
    void dragMoving(int y);

    /**
     * @param y the tile's top margin where it was dropped
     */
    void dragMoveEnd(int y);

    void onClick(String uid);
}
