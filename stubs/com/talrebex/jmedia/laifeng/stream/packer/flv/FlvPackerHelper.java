/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.stream.packer.flv.FlvPackerHelper
 * (not served): writes FLV video tag bodies for H.264 as the FLV format lays them out.
 */
package com.talrebex.jmedia.laifeng.stream.packer.flv;

import java.nio.ByteBuffer;

public class FlvPackerHelper {
    private static final int AVC_CODEC = 7;

    /** The AVC sequence header: a 5-byte tag header and the decoder configuration (16 + sps + pps bytes). */
    public static void writeFirstVideoTag(ByteBuffer buffer, byte[] sps, byte[] pps) {
        writeVideoHeader(buffer, true, 0);
        buffer.put((byte) 1);          // configurationVersion
        buffer.put(sps[1]);            // AVCProfileIndication
        buffer.put(sps[2]);            // profile_compatibility
        buffer.put(sps[3]);            // AVCLevelIndication
        buffer.put((byte) 0xff);       // 4-byte NAL lengths
        buffer.put((byte) 0xe1);       // one SPS
        buffer.putShort((short) sps.length);
        buffer.put(sps);
        buffer.put((byte) 1);          // one PPS
        buffer.putShort((short) pps.length);
        buffer.put(pps);
    }

    /** A 5-byte tag header for one frame of length-prefixed NAL units, then the units. */
    public static void writeH264Packet(ByteBuffer buffer, byte[] data, boolean keyframe) {
        writeVideoHeader(buffer, keyframe, 1);
        buffer.put(data);
    }

    private static void writeVideoHeader(ByteBuffer buffer, boolean keyframe, int avcPacketType) {
        buffer.put((byte) ((keyframe ? 1 : 2) << 4 | AVC_CODEC));
        buffer.put((byte) avcPacketType);
        buffer.put(new byte[3]);       // composition time
    }
}
