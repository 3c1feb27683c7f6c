/*
 * Operations a board exposes for showing a document page and for setting how drawing works: user
 * identity, drawing type, line colour and width, edit and multiple-selection modes, image size and
 * a reload. Listeners can be set for draw points, view clicks and page selection, and release ends
 * the board's use.
 */
package com.tortavo.classwhiteboardview.whiteboard.core;

import com.tortavo.classwhiteboardview.doodle.core.DrawPointListener;
import com.tortavo.classwhiteboardview.doodle.module.DrawType;
import com.tortavo.classwhiteboardview.doodle.module.PointInfo;

/**
 * 文档显示与画笔状态 of a board.
 */
public interface DocPage {
    void showPage(String docId, String pageId);

    void showPage(String docId, float yScale);

    void release();

    void setDrawPointListener(DrawPointListener listener);

    void showLaserPen(PointInfo pointInfo);

    void setUserId(String userId);

    void setUserName(String userName);

    void setDrawType(DrawType drawType);

    void setLineColor(int color);

    void setLineWidth(int width);

    boolean getEditState();

    void setEditState(boolean state);

    void setCanSelectMultiple(boolean canSelect);

    void setImageTrueSize(float width, float height);

    void reload();

    void setViewClickListener(OnViewClickListener listener);

    void setOnPagerSelectListener(OnPagerSelectListener listener);

    void setStuState(int state);
}
