/*
 * Holds an immutable doc and page id pair and compares two pairs by value.
 */
package com.tortavo.classboardsdk.cloudnote;

/**
 * A page whose notes changed.
 */
public class DocPageBean {
    private final String docId;
    private final String pageId;

    public DocPageBean(String docId, String pageId) {
        this.docId = docId;
        this.pageId = pageId;
    }

    public String getDocId() {
        return docId;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * String.valueOf turns null into "null", so two null ids match instead of throwing. This is
     * not an override of equals(), so collections still compare instances by identity.
     */
    public boolean equal(DocPageBean other) {
        return other != null && String.valueOf(docId).equals(String.valueOf(other.docId))
                && String.valueOf(pageId).equals(String.valueOf(other.pageId));
    }
}
