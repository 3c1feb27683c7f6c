/*
 * Single callback a host implements to hear of a play-type click.
 */
package com.tortavo.xyandroidplayskd.controller.listener;

public interface OnPlayTypeSwitchListener {
    void onPlayTypeClick();
}
