package com.tortavo.classmedialib.utils.dimen;

/**
 * Rounded-rect outline of the given radius in px: the player's TextureVideoViewOutlineProvider.
 */
public class TextureVideoViewOutlineProvider extends com.tortavo.xyandroidplayskd.utils.TextureVideoViewOutlineProvider {
    public TextureVideoViewOutlineProvider(int radius) {
        super(radius);
    }
}
