package ads.nativefeed;

import base.AdBase;

/**
 * A loaded native feed ad as the SDK holds it; NativeFeedAdContext is the one kind.
 */
public abstract class FeedAdItem extends AdBase {
}
