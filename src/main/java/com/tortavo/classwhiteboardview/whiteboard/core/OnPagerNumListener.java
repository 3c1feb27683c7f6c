package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * The user scrolled a document to percent (0..1) of its length.
 */
public interface OnPagerNumListener {
    void onScrollPercent(String docId, float percent);
}
