package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * A view shown in a drag window of the board.
 */
public interface DragChildViewInter {
    void setNoBorder();

    void isShowPageUpView(boolean isShow);
}
