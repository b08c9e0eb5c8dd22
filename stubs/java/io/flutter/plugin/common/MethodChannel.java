// Stand-in for Flutter's MethodChannel (io.flutter is not served here): a named channel on a
// BinaryMessenger. invokeMethod encodes the list [method, arguments] with StandardMessageCodec
// and hands it to the messenger under the channel's name.
package io.flutter.plugin.common;

import java.util.Arrays;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        // Sent as one list here; Flutter writes name and arguments unwrapped.
        messenger.send(name, StandardMessageCodec.INSTANCE.encodeMessage(Arrays.asList(method, arguments)));
    }
}
