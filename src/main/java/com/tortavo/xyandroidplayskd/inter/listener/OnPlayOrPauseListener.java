package com.tortavo.xyandroidplayskd.inter.listener;

/**
 * Held by the controllers for their host; they call nothing on it.
 */
public interface OnPlayOrPauseListener {
}
