/*
 * Stand-in for io.flutter.plugin.platform.PlatformViewsController (Flutter host, not served
 * here): holds the registry of platform-view factories.
 */
package io.flutter.plugin.platform;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
