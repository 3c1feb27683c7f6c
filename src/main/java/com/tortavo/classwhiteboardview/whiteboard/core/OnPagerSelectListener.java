package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * onPageSelect: a page was bound or chosen; onScrollPageSelect: the page scrolled into view
 * (debounced).
 */
public interface OnPagerSelectListener {
    void onPageSelect(String docId, String pageId);

    void onScrollPageSelect(String docId, String pageId);
}
