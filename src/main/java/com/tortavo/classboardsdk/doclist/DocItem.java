package com.tortavo.classboardsdk.doclist;

/**
 * A row of the document list: the document and whether it is open.
 */
public class DocItem {
    private String docID;
    private String docName;
    private boolean show;

    public String getDocID() {
        return docID;
    }

    public void setDocID(String docID) {
        this.docID = docID;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
