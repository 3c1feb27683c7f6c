/*
 * One page of a scrolling image document: its doc id, image URL or local file path, pixel size and
 * the lines drawn on it. Each setter returns this so calls can be chained. RecycleImageAdapter
 * reads the width and height to size the page's row.
 */
package com.tortavo.classwhiteboardview.whiteboard.scrollimagemodule;

import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageItemModule {
    private String docId, imageUrl;
    private float imageTW, imageTH;   //图片原始宽高
    /**
     * Created with the object and never replaced, so getItemPaintList hands out the live list.
     * addItemPaints appends without checking for null or duplicates.
     */
    private List<BaseLineInfo> itemPaintList = new ArrayList<>();

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageItemModule setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getDocId() {
        return docId;
    }

    public ImageItemModule setDocId(String docId) {
        this.docId = docId;
        return this;
    }

    public List<BaseLineInfo> getItemPaintList() {
        return itemPaintList;
    }

    public ImageItemModule addItemPaints(BaseLineInfo itemPaint) {
        this.itemPaintList.add(itemPaint);
        return this;
    }

    public float getImageTW() {
        return imageTW;
    }

    public ImageItemModule setImageTW(float imageTW) {
        this.imageTW = imageTW;
        return this;
    }

    public float getImageTH() {
        return imageTH;
    }

    public ImageItemModule setImageTH(float imageTH) {
        this.imageTH = imageTH;
        return this;
    }
}
