package com.tortavo.classwhiteboardview.doodle.core;

import com.tortavo.classwhiteboardview.doodle.module.BaseLineInfo;
import com.tortavo.classwhiteboardview.doodle.module.PostPointInfo;
import com.tortavo.classwhiteboardview.doodle.module.TextInfo;

/**
 * 本地绘制事件 (to be sent to the others): a stroke starts, gets a point (type 11), ends (12, with
 * its rect); a selected shape moves (101) or scales (102) or rotates; a text is added or changed.
 */
public interface DrawPointListener {
    void drawPointStart(BaseLineInfo baseLineInfo);

    void drawPoint(PostPointInfo postPointInfo);

    void drawPointEnd(PostPointInfo postPointInfo);

    void moveAndScaling(PostPointInfo postPointInfo);

    void rotatDegree(int degree);

    void drawText(TextInfo textInfo);
}
