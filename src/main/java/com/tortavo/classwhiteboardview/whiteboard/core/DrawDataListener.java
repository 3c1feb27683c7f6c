/*
 * Access to a board's shape data and the operations on it. Shapes can be read as lists or maps,
 * added, updated by points, moved and scaled, and refreshed per page. They can be deleted by
 * selection, by shape id, by page, by page and user, by document or all at once. Two last methods
 * read and set a per-page paint state.
 */
package com.tortavo.classwhiteboardview.whiteboard.core;

import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图形数据: the shape maps of a board (keyed by docId + pageId) and the operations on them.
 */
public interface DrawDataListener {
    Map<String, ArrayList<BaseLineInfo>> getPaintDataMap();

    HashMap<String, HashMap<String, BaseLineInfo>> getShapeMap();

    HashMap<String, BaseLineInfo> getSelectItemList();

    void refreshCurrentDrawView(String docId, String pageId);

    void refreshPage(String docId, String pageId);

    void addItem(BaseLineInfo baseLineInfo, boolean isCreate);

    void updatePoint(PostPointInfo postPointInfo);

    void moveAndScaleItem(PostPointInfo postPointInfo);

    void deleteSelectItem(String docId, String pageId);

    void deleteAllSelectItem(String docId, OnPaintDeleteListener onPaintDeleteListener);

    List<String> getDeleteItemList(String docId, String pageId);

    void deleteItemByShapeId(String docId, String pageId, String shapeId);

    void deleteForPageId(String docId, String pageId);

    void deleteForPageIdAndUserId(String docId, String pageId, String userId);

    void deleteForDocId(String docId);

    void deleteAll();

    boolean isNeedGetPaint(String docId, String pageId);

    void setGetPaintState(String docId, String pageId);
}
