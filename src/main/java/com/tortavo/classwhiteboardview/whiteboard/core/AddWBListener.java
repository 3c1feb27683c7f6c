package com.tortavo.classwhiteboardview.whiteboard.core;

/**
 * 白板状态切换监听 (ViewPager mode).
 */
public interface AddWBListener {
}
