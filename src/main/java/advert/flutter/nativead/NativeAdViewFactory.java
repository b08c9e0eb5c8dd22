package advert.flutter.nativead;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class NativeAdViewFactory extends PlatformViewFactory {
    private final Activity activity;
    private final BinaryMessenger messenger;

    public NativeAdViewFactory(Activity activity, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // Unchecked cast; a null map, or one without integer width and height, makes the view
        // constructor throw.
        final Map<String, Object> creationParams = (Map<String, Object>) args;
        return new NativeAdPlatformView(activity, messenger, viewId, creationParams);
    }
}
