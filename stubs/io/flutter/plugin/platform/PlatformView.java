/*
 * Stand-in for io.flutter.plugin.platform.PlatformView (Flutter host, not served here): an
 * Android view embedded in the Flutter UI.
 */
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
