package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * 显示模式切换监听 (ViewPager mode).
 */
public interface OnSwitchModeListener {
}
