// Stand-in for Flutter's PlatformViewFactory (io.flutter is not served here): the engine decodes
// Dart's creation arguments with the factory's codec and calls create for each new view id.
package io.flutter.plugin.platform;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
    private final MessageCodec<Object> createArgsCodec;

    public PlatformViewFactory(MessageCodec<Object> createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public final MessageCodec<Object> getCreateArgsCodec() {
        return createArgsCodec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);
}
