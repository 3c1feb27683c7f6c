/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.stream.packer.rtmp.RtmpPacker
 * (the encoder-to-RTMP packer; not served). Plain: the camera view stand-in encodes nothing, so
 * there is nothing to pack.
 */
package com.talrebex.jmedia.laifeng.stream.packer.rtmp;

public class RtmpPacker {
    public void initAudioParams(int sampleRate, int sampleSize, boolean stereo) {
    }
}
