package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * A white page was added; the whiteboard now has totalPages pages.
 */
public interface AddWhitePageListener {
    void whiteTotalPage(int totalPages);
}
