/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.configuration.VideoConfiguration
 * (not served): the video encoder settings (size, fps, bitrate range in kbps, I-frame interval).
 */
package com.talrebex.jmedia.laifeng.configuration;

public final class VideoConfiguration {
    public final int width, height, fps, minBps, maxBps, ifi;

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        fps = builder.fps;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        ifi = builder.ifi;
    }

    public static class Builder {
        private int width = 360, height = 640, fps = 15, minBps = 300, maxBps = 800, ifi = 2;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
