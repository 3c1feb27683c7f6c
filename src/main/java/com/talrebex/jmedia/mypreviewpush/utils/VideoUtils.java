/*
 * Turns the encoded H.264 output of a MediaCodec buffer into FLV video payloads for an RtmpSender.
 * analyseVideoData splits the Annex B byte stream into NAL units with annexbDemux and
 * avcStartWithAnnexb. It keeps the latest SPS and PPS and rewrites every other kept unit as a
 * 4-byte length followed by its bytes. Once both parameter sets have been seen, one configuration
 * tag is sent, and the merged units then go out through onVideo. The SPS, PPS and the one-shot
 * flag persist across calls, so parameter sets seen in an earlier buffer still trigger the
 * configuration tag in a later one.
 */
package com.talrebex.jmedia.mypreviewpush.utils;

import android.media.MediaCodec;

import com.talrebex.jmedia.laifeng.stream.packer.flv.FlvPackerHelper;
import com.talrebex.jmedia.laifeng.stream.sender.rtmp.RtmpSender;
import com.talrebex.jmedia.laifeng.utils.SopCastLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class VideoUtils {



    /**
     * Latest SPS and PPS bodies without start code; each new one replaces the old, but only the
     * pair present when both first exist is sent.
     */
    private byte[] mSps;
    private byte[] mPps;
    /**
     * Cleared after the configuration tag is written, so later SPS or PPS changes are stored but
     * never sent again.
     */
    private boolean mUploadPpsSps = true;



    private boolean isFirst;
    private RtmpSender rtmpSender;

    public VideoUtils(RtmpSender rtmpSender){
        this.rtmpSender = rtmpSender;
    }


    /**
     * Restricting position and limit to offset..offset+size keeps every scan inside the bytes the
     * codec reported as valid.
     */
    public void analyseVideoData(ByteBuffer bb, MediaCodec.BufferInfo vebi) { //这里解析视频的sps pps
        ((Buffer) bb).position(vebi.offset);
        ((Buffer) bb).limit(vebi.offset + vebi.size);

        ArrayList<byte[]> frames = new ArrayList<byte[]>();
        // Overwritten for each slice unit, so the flag reflects only the last unit in the buffer
        // that is not SPS, PPS or AUD.
        boolean keyframe = false;
        while (bb.position() < vebi.offset + vebi.size) {
            byte[] frame = annexbDemux(bb, vebi);
            // A null result means no start code at the current position; the rest of the buffer is
            // dropped, but units collected so far are still sent.
            if (frame == null) {
                SopCastLog.e("SopCast", "annexb not match.");
                break;
            }

            // ignore the nalu type aud(9)
            if (isAccessUnitDelimiter(frame)) {
                continue;
            }


            if (isPps(frame)) {//是否是pps帧
                mPps = frame;
                continue;
            }

            // for sps
            if (isSps(frame)) {//是否是sps帧
                mSps = frame;
                continue;
            }

            //如果是关键帧
            keyframe = isKeyFrame(frame);
            // 5bits, 7.3.1 NAL unit syntax,
            // 1: Coded slice of a non-IDR picture slice_layer_without_partitioning_rbsp( )
            // 5: Coded slice of an IDR picture slice_layer_without_partitioning_rbsp( )
            //下面是将 视频的sps pps 和其他数据 分装成 完整的一帧 用于发送
            frames.add(buildNaluHeader(frame.length));
            // Each unit is stored as a length prefix then its bytes, e.g. a 1200-byte slice
            // becomes 00 00 04 B0 followed by those 1200 bytes.
            frames.add(frame);
        }

        // sps pps都有数据时 先发送一次配置帧
        if (null != mPps && null != mSps && mUploadPpsSps) {//这里只会改一次
            writeFirstVideoTag(mSps, mPps);
            mUploadPpsSps = false;
        }


        // A buffer holding only SPS, PPS or AUD units produces no media packet.
        if (frames.size() == 0) {
            return;
        }

        // merge frames to one package
        //到这里已经是一帧数据了
        int size = 0;
        // Two passes: sum the lengths to size the array exactly, then copy each prefix and unit in
        // order.
        for (int i = 0; i < frames.size(); i++) {
            byte[] frame = frames.get(i);
            size += frame.length;
        }
        byte[] data = new byte[size];
        int pos = 0;
        for (int i = 0; i < frames.size(); i++) {
            byte[] frame = frames.get(i);
            System.arraycopy(frame, 0, data, pos, frame.length);
            pos += frame.length;
        }
        onVideo(data, keyframe);
    }

    /**
     * The buffer has 16 bytes of room beyond the parameter sets for what FlvPackerHelper adds, and
     * the whole backing array is handed to the sender.
     */
    private void writeFirstVideoTag(byte[] sps, byte[] pps) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(16 + sps.length + pps.length);
        FlvPackerHelper.writeFirstVideoTag(byteBuffer, sps, pps);
        rtmpSender.onData(byteBuffer.array(), 1);
    }

    /**
     * 需要上传  视频关键帧 普通帧
     * @param data
     * @param keyframe//是否是关键帧
     */
    public void onVideo(byte[] data, boolean keyframe) {


        // Five bytes of room beyond the AVCC data are reserved for what FlvPackerHelper writes
        // besides it.
        ByteBuffer naluHeader = ByteBuffer.allocate(5+data.length);
        FlvPackerHelper.writeH264Packet(naluHeader,data,keyframe);
        rtmpSender.onData(naluHeader.array(), 4);

    }

    /**
     * Returns the next NAL unit without its start code and leaves the buffer on the following
     * start code or the end; returns null when the current position holds no start code.
     */
    private byte[] annexbDemux(ByteBuffer bb, MediaCodec.BufferInfo bi) {

        AnnexbSearch annexbFrame = new AnnexbSearch();
        avcStartWithAnnexb(annexbFrame, bb, bi);
        if (!annexbFrame.match || annexbFrame.startCode < 3) {
            return null;
        }

        for (int i = 0; i < annexbFrame.startCode; i++) {
            bb.get();
        }

        // The slice begins right after the start code, so copying size bytes from it yields
        // exactly the unit body.
        ByteBuffer frameBuffer = bb.slice();
        int pos = bb.position();
        // Advances one byte at a time until a start code begins at the position, so the search is
        // linear in the buffer length.
        while (bb.position() < bi.offset + bi.size) {
            avcStartWithAnnexb(annexbFrame, bb, bi);
            if (annexbFrame.match) {
                break;
            }
            bb.get();
        }

        int size = bb.position() - pos;
        byte[] frameBytes = new byte[size];
        frameBuffer.get(frameBytes);
        return frameBytes;
    }

    //查找当前位置的annexb起始码 并记录其长度
    private void avcStartWithAnnexb(AnnexbSearch as, ByteBuffer bb, MediaCodec.BufferInfo bi) {
        as.match = false;
        as.startCode = 0;
        int pos = bb.position();
        while (pos < bi.offset + bi.size - 3) {
            // not match.
            if (bb.get(pos) != 0x00 || bb.get(pos + 1) != 0x00) {
                break;
            }

            // match N[00] 00 00 01, where N>=0
            if (bb.get(pos + 2) == 0x01) {
                as.match = true;
                as.startCode = pos + 3 - bb.position();
                break;
            }

            pos++;
        }
    }

    /**
     * 构建视频帧 头部的长度信息   视频帧的 前4个字节 记录视频帧长度信息
     * @param size
     * @return
     */
    private byte[] buildNaluHeader(int size) {
        // ByteBuffer defaults to big-endian, so 300 is written as 00 00 01 2C.
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.putInt(size);
        return bb.array();
    }

    private boolean isSps(byte[] frame) {
        if (frame.length < 1) {
            return false;
        }

        // The low five bits of the first byte hold nal_unit_type, e.g. 0x67 & 0x1f is 7.
        int nal_unit_type = (frame[0] & 0x1f);
        return nal_unit_type == 7;
    }

    private boolean isPps(byte[] frame) {
        if (frame.length < 1) {
            return false;
        }

        int nal_unit_type = (frame[0] & 0x1f);
        // E.g. a first byte of 0x68 gives 8.
        return nal_unit_type == 8;
    }

    private boolean isKeyFrame(byte[] frame) {
        if (frame.length < 1) {
            return false;
        }

        int nal_unit_type = (frame[0] & 0x1f);
        // E.g. a first byte of 0x65 gives 5.
        return nal_unit_type == 5;
    }


    private static boolean isAccessUnitDelimiter(byte[] frame) {
        if (frame.length < 1) {
            return false;
        }
        // 5bits, 7.3.1 NAL unit syntax,
        //  7: SPS, 8: PPS, 5: I Frame, 1: P Frame, 9: AUD
        int nal_unit_type = (frame[0] & 0x1f);
        return nal_unit_type == 9;
    }

    /**
     * Mutable result holder that annexbDemux reuses for both the leading and the trailing
     * start-code search.
     */
    class AnnexbSearch {
        public int startCode = 0;
        public boolean match = false;
    }
}
