// Stand-in for Flutter's PlatformView (io.flutter is not served here): an Android view the
// engine embeds in the Flutter widget tree, and its end.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
