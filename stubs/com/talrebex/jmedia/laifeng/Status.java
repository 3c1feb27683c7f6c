/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.Status (not served): the
 * process-wide switches saying whether video and audio are pushed.
 */
package com.talrebex.jmedia.laifeng;

public class Status {
    public static boolean isPushVideo;
    public static boolean isPushAudio;
}
