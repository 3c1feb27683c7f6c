/*
 * Stand-in for io.flutter.embedding.engine.dart.DartExecutor (Flutter host, not served here):
 * runs no Dart; it only holds the messenger the channels talk through.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor {
    private final BinaryMessenger binaryMessenger = new BinaryMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return binaryMessenger;
    }
}
