// Stand-in for the Flutter engine's BinaryMessenger (io.flutter is not served here): the pipe
// that carries encoded channel messages from the platform side to Dart. The host (the engine,
// or a test playing it) implements it.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/**
 * Lacks Flutter's reply and handler methods.
 */
public interface BinaryMessenger {
    /** Sends an encoded message to Dart on the named channel. */
    void send(String channel, ByteBuffer message);
}
