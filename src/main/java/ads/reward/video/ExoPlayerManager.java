/*
 * Builds an ExoPlayer for one media URI and returns it either bare or wrapped in an
 * ExoPlayerHolder. Callers must call setContext before setUrl, because setUrl reads the context to
 * fetch the shared cache. Both setters must run before either init method, since the player is
 * built from the context and the parsed URI. Errors while building are logged and not rethrown, so
 * the caller can get back null, an unprepared player, or a player left from an earlier call.
 */
package ads.reward.video;

import android.content.Context;
import android.net.Uri;

import com.alliance.ssp.ad.utils.LogUtil;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import ads.nativefeed.ExoPlayerHolder;
import core.AdLogger;

public final class ExoPlayerManager {

    private Context context;
    private Uri mediaUri;
    private String url;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private SimpleCache mediaCache;
    private ExoPlayerHolder result;

    public final SimpleExoPlayer initPlayer() {
        try {
            player = new SimpleExoPlayer.Builder(context).build();
            MediaItem mediaItem = MediaItem.fromUri(mediaUri);
            player.setMediaItem(mediaItem);
            player.prepare();
        } catch (Exception e) {
            // Logged under code "004" with a tag naming this method; the method still returns
            // whatever the field holds.
            AdLogger.getInstance().log("004", "ExoPlayerManger 001: " + e.getMessage());
        }

        return player;
    }

    public final void setContext(Context context) {
        this.context = context;
        dataSourceFactory = new DefaultDataSourceFactory(this.context, "seyed");
    }

    public final void setUrl(String url) {
        this.url = url;
        mediaCache = StoryCacheHolder.getCache(this.context);
        mediaUri = Uri.parse(this.url);
    }

    public final ExoPlayerHolder initPlayerResult() {
        result = new ExoPlayerHolder();
        try {
            player = new SimpleExoPlayer.Builder(context).build();
            MediaItem mediaItem = MediaItem.fromUri(mediaUri);
            player.setMediaItem(mediaItem);
            player.prepare();
        } catch (Exception e) {
            LogUtil.e("ADallianceLog", e.getMessage());
            AdLogger.getInstance().log("004", "ExoPlayerManger 002: " + e.getMessage());
        }
        // Set even after a failure, so the holder's player can be null or not prepared.
        result.player = player;
        return result;
    }



}
