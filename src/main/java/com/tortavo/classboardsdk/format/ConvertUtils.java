package com.tortavo.classboardsdk.format;

import android.graphics.Color;

/**
 * 颜色转换 between Android colours and the server's colour types, the palette of the pen menu:
 * 1 black, 2 white, 3 pink, 4 red, 5 yellow, 6 green, 7 blue, 8 violet. A colour outside the palette
 * goes as its RGB value. The alpha travels apart (the shape's "alpha").
 */
public class ConvertUtils {
    private static final int[] PALETTE = {0x000000, 0xFFFFFF, 0xFF9B9E, 0xFD2C0A, 0xFFD400, 0x98CD47, 0x0097F0, 0x8B6DC2};

    public static int toServerColorInt(int androidColor) {
        int rgb = androidColor & 0xFFFFFF;
        for (int i = 0; i < PALETTE.length; i++) {
            if (PALETTE[i] == rgb) {
                return i + 1;
            }
        }
        return rgb;
    }

    public static int toAndroidColorInt(float alpha, int colorType) {
        int rgb = colorType >= 1 && colorType <= PALETTE.length ? PALETTE[colorType - 1] : colorType & 0xFFFFFF;
        return Color.argb(Math.round(alpha * 255), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }
}
