// Stand-in for Flutter's MessageCodec (io.flutter is not served here): turns values into the
// bytes a BinaryMessenger carries, and back.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MessageCodec<T> {
    ByteBuffer encodeMessage(T message);

    T decodeMessage(ByteBuffer message);
}
