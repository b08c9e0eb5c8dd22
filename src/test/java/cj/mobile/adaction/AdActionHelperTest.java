/*
 * Drives AdActionHelper.handleAction with AdItems that differ only in action type and package,
 * then checks what the host activity starts. Type 0 opens WebActivity on the target URL. Type 1
 * downloads the APK from the local server and starts an install view through the file provider.
 * Type 2 launches the installed app and copies the target URL to the clipboard, and downloads when
 * no launcher for the package is known. Each test gets a fresh server and host activity. The
 * download cases finish later than the call returns, so those tests poll before asserting.
 */
package cj.mobile.adaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import cj.mobile.StandIn;
import cj.mobile.ad.supply.WebActivity;
import standin.StandInServer;

/** What a click on an own ad does, by the ad's action type. */
@RunWith(RobolectricTestRunner.class)
public class AdActionHelperTest {
    /**
     * Started before each test and stopped after it. The failed-download test replaces it with a
     * new server on the same port, so tearDown stops whichever server is current.
     */
    private StandInServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Must be called after setUp because the download URL is built from the current server's URL.
     * The title decides the saved file name: the served file is cj-demo-game.apk, but the tests
     * expect demo-game.apk on disk.
     */
    private AdItem item(int actionType, String packageName, String file) {
        AdItem item = new AdItem();
        item.setActionType(actionType);
        item.setPackageName(packageName);
        item.setTitle("demo-game");
        item.setTargetUrl("https://landing.example/page");
        item.setDownloadUrl(server.url() + "/files/" + file);
        return item;
    }

    @Test
    public void webActionOpensWebActivityWithTheUrl() {
        AdActionHelper.handleAction(host, item(0, "", "cj-demo-game.apk"));

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Building the page from the captured intent shows that the URL travels in the intent,
        // since the page's WebView loads it during setup.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("https://landing.example/page", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void downloadActionDownloadsTheApkAndInstallsItThroughTheFileProvider() throws Exception {
        AdActionHelper.handleAction(host, item(1, "com.example.game", "cj-demo-game.apk"));
        // The download completes asynchronously, so this waits until some activity start is
        // queued. Peek leaves that start in place for the next line to take.
        StandIn.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);

        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI uses the file provider authority and the cj_download path, with the file
        // named after the item's title plus .apk.
        assertEquals(Uri.parse("content://cj.mobile.cjAdFileProvider/cj_download/demo-game.apk"), install.getData());
        File apk = new File(host.getExternalFilesDir("file"), "demo-game.apk");
        // Byte-for-byte equality with the served file shows that the whole download was written
        // under the file directory of the external files dir.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/cj-demo-game.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void failedDownloadInstallsNothingAndCanBeTriedAgain() throws Exception {
        AdItem item = item(2, "com.example.game", "cj-demo-game.apk");
        // The port is kept so a second server can answer at the very URL the item already holds.
        int port = Uri.parse(server.url()).getPort();
        server.stop();
        AdActionHelper.handleAction(host, item);
        // The downloading map, keyed by download URL, holds FALSE once the failed attempt ends.
        // That flag is what lets the second call start a new download.
        StandIn.waitFor(() -> Boolean.FALSE.equals(AdActionHelper.downloading.get(item.getDownloadUrl())));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertFalse(new File(host.getExternalFilesDir("file"), "demo-game.apk").exists());

        server = new StandInServer(port);
        AdActionHelper.handleAction(host, item);
        StandIn.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
    }

    @Test
    public void openActionLaunchesTheInstalledAppAndCopiesTheUrl() {
        // Registering a launcher activity for the package makes the type-2 item count as
        // installed. Without it, the same item takes the download path seen in the previous test.
        ShadowPackageManager packages = shadowOf(host.getPackageManager());
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);

        AdActionHelper.handleAction(host, item(2, "com.example.game", "cj-demo-game.apk"));

        assertEquals(launcher, shadowOf(host).getNextStartedActivity().getComponent());
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://landing.example/page", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
