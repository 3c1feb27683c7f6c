/*
 * Stand-in for io.flutter.plugin.common.StandardMessageCodec (Flutter host, not served here):
 * the standard encoding, under which platform-view creation arguments arrive as maps.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
