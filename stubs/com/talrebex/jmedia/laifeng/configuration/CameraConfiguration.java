/*
 * Stand-in for the camera push library's com.talrebex.jmedia.laifeng.configuration.CameraConfiguration
 * (not served): the camera preview settings, built as the project builds them; the stand-in
 * camera view has no camera to apply them to.
 */
package com.talrebex.jmedia.laifeng.configuration;

public final class CameraConfiguration {

    public enum Orientation { LANDSCAPE, PORTRAIT }

    public enum Facing { FRONT }

    public enum FocusMode { TOUCH }

    public static class Builder {

        public Builder setOrientation(Orientation orientation) {
            return this;
        }

        public Builder setFacing(Facing facing) {
            return this;
        }

        public Builder setPreview(int height, int width) {
            return this;
        }

        public Builder setFps(int fps) {
            return this;
        }

        public Builder setFocusMode(FocusMode focusMode) {
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration();
        }
    }
}
