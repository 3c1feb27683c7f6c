/*
 * Plain holder of a drive entry's fields; getFileType works out the list icon kind from type and
 * extName each time instead of storing it.
 */
package com.tortavo.classcommonlib.ui.docmanager;

/**
 * A cloud-drive entry. type is the server's file_type (0 folder, 4 media); fileType is the icon
 * kind the list shows: 0 folder, 1 word, 2 ppt, 3 pdf, -1 other.
 */
public class FileBean {
    private String id;
    private String guid;
    private String name;
    private String extName;
    private String date;
    /**
     * Held as a long, so sizes beyond the int range fit.
     */
    private long size;
    private int type;
    private String fileUrl;
    private int pageNum;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFileType() {
        // Folder entries return 0 before the extension is read.
        if (type == 0) {
            return 0;
        }
        // Lower-cased with the dots removed, so ".DOCX" becomes "docx"; a null extension becomes
        // empty and ends at -1.
        String ext = extName == null ? "" : extName.toLowerCase().replace(".", "");
        // A prefix match covers both forms: doc and docx give 1, ppt and pptx give 2, but pdf must
        // match exactly.
        if (ext.startsWith("doc")) {
            return 1;
        } else if (ext.startsWith("ppt")) {
            return 2;
        } else if (ext.equals("pdf")) {
            return 3;
        }
        // Any other extension, such as xlsx or mp4, gives -1.
        return -1;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setMd5(String md5) {
    }

    /**
     * Selection flag kept only in the bean, changed through setSelect.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
