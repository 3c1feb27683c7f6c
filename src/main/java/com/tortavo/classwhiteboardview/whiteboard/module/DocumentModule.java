package com.tortavo.classwhiteboardview.whiteboard.module;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个文档: pageCount pages whose images come from the BKFile template (see
 * LoadImageUtils.getPageNum); the whiteboard is the document "0000".
 */
public class DocumentModule {
    private String docID;
    private String docName;
    private String pageCount;
    private String BKFile;
    private boolean whiteBoard;
    /** True size of the page images, by docId + 4-digit page id (AddDoc's docWidth x docHeight). */
    private final Map<String, PageSize> pageSizeMap = new HashMap<>();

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

    public String getPageCount() {
        return pageCount;
    }

    public void setPageCount(String pageCount) {
        this.pageCount = pageCount;
    }

    public String getBKFile() {
        return BKFile;
    }

    public void setBKFile(String BKFile) {
        this.BKFile = BKFile;
    }

    /** Nothing reads a document's type ("static" for the whiteboard): it is not kept. */
    public void setDocType(String docType) {
    }

    public boolean isWhiteBoard() {
        return whiteBoard;
    }

    public void setWhiteBoard(boolean whiteBoard) {
        this.whiteBoard = whiteBoard;
    }

    public Map<String, PageSize> getPageSizeMap() {
        return pageSizeMap;
    }

    public static class PageSize {
        private final float imageTwidth, imageTheight;

        public PageSize(float imageTwidth, float imageTheight) {
            this.imageTwidth = imageTwidth;
            this.imageTheight = imageTheight;
        }

        public float getImageTwidth() {
            return imageTwidth;
        }

        public float getImageTheight() {
            return imageTheight;
        }
    }
}
