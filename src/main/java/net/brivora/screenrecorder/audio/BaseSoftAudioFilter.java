/*
 * Base audio filter whose hooks do nothing; onInit stores the frame size and its half, so 2048
 * gives 1024.
 */
package net.brivora.screenrecorder.audio;

public class BaseSoftAudioFilter {
    protected int SIZE;
    protected int SIZE_HALF;

    public void onInit(int size) {
        this.SIZE = size;
        this.SIZE_HALF = size / 2;
    }

    public void onDestroy() {
    }

    public boolean onFrame(byte[] origin, byte[] out, long presentationTimeUs, int sequenceNum) {
        return false;
    }
}
