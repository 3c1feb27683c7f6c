package com.tortavo.xyandroidplayskd.dialog;

/**
 * A clarity (resolution) choice handed to OnVideoPlayerControllerListener.checkoutClarity.
 */
public class VideoClarity {
}
