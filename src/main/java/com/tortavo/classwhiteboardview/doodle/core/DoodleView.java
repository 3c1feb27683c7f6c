package com.tortavo.classwhiteboardview.doodle.core;

import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;
import com.tortavo.classwhiteboardview.whiteboard.core.OnViewClickListener;
import com.tortavo.classwhiteboardview.whiteboard.core.WhiteBoardLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一页的画板: its shapes (kept in the board's maps under docId + pageId), the laser pen, and the
 * scale between board units (the page image's true size) and view pixels.
 */
public interface DoodleView {
    void initDrawData(String docId, String pageId, String key);

    void setDrawPointListener(DrawPointListener drawPointListener);

    void addLaserPen(PointInfo pointInfo);

    void removeLaserPen();

    void addItemForIn(BaseLineInfo baseLineInfo);

    void refresh();

    ArrayList<BaseLineInfo> getPaintDataList();

    HashMap<String, BaseLineInfo> getShapeMap();

    HashMap<String, BaseLineInfo> getSelectItemList();

    void setWhiteBoardLoadListener(WhiteBoardLoadListener whiteBoardLoadListener);

    float getCanvasWidth();

    float getCanvasHeight();

    float getImageTrueW();

    float getImageTrueH();

    void setImageTrueW(float imageTrueW);

    void setImageTrueH(float imageTrueH);

    /** Board units per view pixel. */
    double changeSizeToB();

    /** View pixels per board unit. */
    double changeSizeToS();

    void setViewClickListener(OnViewClickListener onViewClickListener);
}
