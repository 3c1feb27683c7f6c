/*
 * Stand-in for io.flutter.plugin.platform.PlatformViewFactory (Flutter host, not served here):
 * creates the platform views of one view type.
 */
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    /** Creation arguments arrive already decoded (a map under the standard codec). */
    protected PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
