package com.tortavo.classcommonlib.gifanim.view;

import android.content.Context;

public class GifAnimPlayViewFactory {

    /**
     * The player for a chat animation name: fireworks for "lihua", a described animation otherwise.
     */
    public static GifAnimPlayView create(Context context, String name) {
        if ("lihua".equals(name)) {
            return new LiHuaGifAnimPlayView(context);
        }
        return new GifAnimPlayView(context);
    }
}
