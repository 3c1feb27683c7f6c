/*
 * Holds one fixed-size audio byte buffer, tagged with its format and a flag that starts ready to
 * fill.
 */
package net.brivora.screenrecorder.audio;

public class RESAudioBuff {
    public byte[] buff;
    public boolean isReadyToFill = true;
    public int audioFormat = -1;

    public RESAudioBuff(int audioFormat, int size) {
        this.audioFormat = audioFormat;
        this.buff = new byte[size];
    }
}
