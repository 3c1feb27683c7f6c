/*
 * Holds a noted page's fixed ids plus a url and ts filled in later; ThumbNailView makes items with
 * a null url, and addPage sets ts and url before inserting by ts.
 */
package com.tortavo.xyandroidplayskd.thumbnail;

/**
 * A whiteboard page with cloud notes: where it is first shown (ts, ms) and its image url.
 */
public class ThumbNailItem {
    private final String docId;
    private final String pageId;
    private String url;
    private int ts;

    public ThumbNailItem(String docId, String pageId, String url) {
        this.docId = docId;
        this.pageId = pageId;
        this.url = url;
    }

    /**
     * Copies ids, url and ts into a new item, so setUrl or setTs on one leaves the other alone.
     */
    public ThumbNailItem copy() {
        ThumbNailItem item = new ThumbNailItem(docId, pageId, url);
        item.ts = ts;
        return item;
    }

    public String getDocId() {
        return docId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }
}
