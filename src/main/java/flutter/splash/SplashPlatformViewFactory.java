/*
 * Creates a SplashPlatformView for each platform view Flutter requests, passing on the Activity
 * and messenger given here and the creation arguments decoded by StandardMessageCodec.
 */
package flutter.splash;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class SplashPlatformViewFactory extends PlatformViewFactory {

    private final BinaryMessenger messenger;

    private final Activity        activity;

    public SplashPlatformViewFactory(Activity activity, BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger= messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // Unchecked cast of the decoded arguments to a string-keyed map; the context parameter is
        // ignored in favour of the stored Activity.
        Map<String,Object> params = (Map<String,Object>)args;
        return new SplashPlatformView(activity, messenger,id,params);
    }
}
