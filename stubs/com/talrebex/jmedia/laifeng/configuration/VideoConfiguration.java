/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.configuration.VideoConfiguration
 * (not served): the video encoder settings; the stand-in keeps the bitrate range (kbps) that the
 * project reads back, there being no encoder for the rest.
 */
package com.talrebex.jmedia.laifeng.configuration;

public final class VideoConfiguration {
    public final int minBps, maxBps;

    private VideoConfiguration(Builder builder) {
        minBps = builder.minBps;
        maxBps = builder.maxBps;
    }

    public static class Builder {
        private int minBps, maxBps;

        public Builder setSize(int width, int height) {
            return this;
        }

        public Builder setFps(int fps) {
            return this;
        }

        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setIfi(int ifi) {
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
