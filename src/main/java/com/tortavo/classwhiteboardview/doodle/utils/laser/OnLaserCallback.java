/*
 * Receives each laser-pen point as it is played back.
 */
package com.tortavo.classwhiteboardview.doodle.utils.laser;

public interface OnLaserCallback {
    void onCallback(int action, double x, double y, int lastype);
}
