/*
 * Stand-in for io.flutter.plugin.common.MessageCodec (Flutter host, not served here). Messages
 * stay Java objects in the stand-in host, so a codec only names the encoding.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
