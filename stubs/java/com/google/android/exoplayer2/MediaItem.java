/*
 * Stand-in for ExoPlayer 2's MediaItem (not the real library): made from the media's URI; the
 * stand-in player decodes nothing, so it keeps none.
 */
package com.google.android.exoplayer2;

import android.net.Uri;

public final class MediaItem {
    private MediaItem() {
    }

    /**
     * Drops the URI, which ExoPlayer's MediaItem keeps.
     */
    public static MediaItem fromUri(Uri uri) {
        return new MediaItem();
    }
}
