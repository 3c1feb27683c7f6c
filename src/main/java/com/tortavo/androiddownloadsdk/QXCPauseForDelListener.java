package com.tortavo.androiddownloadsdk;

/**
 * Marks a download paused so that it can be deleted.
 */
public interface QXCPauseForDelListener {
}
