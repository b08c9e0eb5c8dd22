/*
 * Carries out an ad item's click action. Action type 0 opens the target URL in the in-app web
 * activity. Types 1 and 2 either act on an installed app or download its APK into the app's
 * external "file" directory and then start the package installer. Downloads run asynchronously
 * through OkHttp and report back through an AdDownloadListener. The static downloading map, keyed
 * by download URL, stops a second download of the same URL while one is marked as running.
 * downloadApk and installApk both build the file name from the title, so both must get the same
 * title.
 */
package cj.mobile.adaction;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import cj.mobile.ad.supply.WebActivity;
import cj.mobile.util.AdLog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdActionHelper {

    /**
     * Maps a download URL to true while its download runs and to false once it succeeds or fails.
     * A missing key counts as not downloading. The map is static, so every caller shares it.
     */
    public static Map<String, Boolean> downloading = new HashMap<>();

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Dispatches on the item's action type. A null item, or a type other than 0, 1 or 2, does
     * nothing. For types 1 and 2 the installed check on the package name chooses between acting on
     * the app and downloading it. A null or empty package name always takes the download path.
     */
    public static void handleAction(Context context, AdItem adItem) {
        if (adItem == null) {
            return;
        }
        if (adItem.getActionType() == 0) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", adItem.getTargetUrl());
            context.startActivity(intent);
        } else if (adItem.getActionType() == 1) {
            if (!isPackageInstalled(context, adItem.getPackageName())) {
                // Starts a download only when the URL has no entry or its entry is false, so
                // repeated clicks during a download are ignored.
                if (downloading.get(adItem.getDownloadUrl()) == null || !downloading.get(adItem.getDownloadUrl())) {
                    // The URL is marked before the request is queued, so a click that arrives
                    // before the first callback is already blocked.
                    downloading.put(adItem.getDownloadUrl(), true);
                    downloadApk(context, adItem.getDownloadUrl(), adItem.getTitle(), new AdDownloadListener() {
                        @Override
                        public void onFailure() {
                            // Clearing the mark lets a later click retry the download.
                            downloading.put(adItem.getDownloadUrl(), false);
                            AdLog.log("down-" + adItem.getTitle(), "");
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess() {
                            downloading.put(adItem.getDownloadUrl(), false);
                            // Installs from the file that downloadApk wrote, found again by the
                            // same title.
                            installApk(context, adItem.getTitle());
                        }
                    });
                }
            } else {
                // 打开网页
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the target URL with ACTION_VIEW and lets the system choose the handler.
                intent.setData(Uri.parse(adItem.getTargetUrl()));
                context.startActivity(intent);
            }
        } else if (adItem.getActionType() == 2) {
            if (isPackageInstalled(context, adItem.getPackageName())) {
                // The target URL is put on the clipboard first, and then the package's launch
                // intent is started.
                copyToClipboard(context, adItem.getTargetUrl());
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(adItem.getPackageName()));
            } else {
                // Uses the same guard and the same callbacks as type 1.
                if (downloading.get(adItem.getDownloadUrl()) == null || !downloading.get(adItem.getDownloadUrl())) {
                    downloading.put(adItem.getDownloadUrl(), true);
                    downloadApk(context, adItem.getDownloadUrl(), adItem.getTitle(), new AdDownloadListener() {
                        @Override
                        public void onFailure() {
                            downloading.put(adItem.getDownloadUrl(), false);
                            AdLog.log("down-" + adItem.getTitle(), "");
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess() {
                            downloading.put(adItem.getDownloadUrl(), false);
                            installApk(context, adItem.getTitle());
                        }
                    });
                }
            }
        }
    }

    /**
     * Saves the response body as title + ".apk" in the external "file" directory and reports
     * through the listener on OkHttp's callback thread. A title that takes the path out of that
     * directory, such as one containing "../", fails at once without sending a request. If a file
     * of that name exists with the same length as the response's content length, it is reused and
     * the body is not read; otherwise the file is deleted and written again.
     */
    public static void downloadApk(Context context, String downloadUrl, String title, final AdDownloadListener listener) {

        String dir = context.getExternalFilesDir("file").getPath();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // mkdir creates only the last directory, and its result is not checked.
            dirFile.mkdir();
        }
        final File apkFile = new File(dir, title + ".apk");
        if (!isInsideDir(dirFile, apkFile)) {
            listener.onFailure();
            return;
        }

        OkHttpClient okHttpClient = new OkHttpClient();

        // The Connection: close header asks the server not to keep the connection open after this
        // response.
        Request request = new Request.Builder().url(downloadUrl).addHeader("Connection", "close").build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 已下载完整的文件直接使用
                if (apkFile.exists()) {
                    // A matching length is the only completeness check; no checksum is compared.
                    if (apkFile.length() == response.body().contentLength()) {
                        listener.onSuccess();
                        return;
                    } else {
                        apkFile.delete();
                    }
                }
                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(apkFile);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Gives the percent of total bytes: with total 4000 and sum 2048 the value
                        // is 51. When the server sends no length, total is -1 and the value is
                        // negative.
                        int progress = (int) (sum * 1.0f / total * 100);
                        listener.onProgress(progress);
                    }
                    fos.flush();
                    // Success is reported only after the whole stream has been written and
                    // flushed; the streams are closed afterwards in finally.
                    listener.onSuccess();
                } catch (Exception e) {
                    // Any read or write error reports failure and leaves a partial file. The next
                    // attempt finds that file with the wrong length and deletes it.
                    listener.onFailure();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Accepts exactly the action types that handleAction handles, 0 to 2.
     */
    public static boolean isValidActionType(int actionType) {
        return actionType >= 0 && actionType <= 2;
    }

    /**
     * Compares canonical paths, which resolve "..", symlinks and relative parts. The separator is
     * appended so that a sibling such as "file2" does not match the "file" prefix. A null dir, or
     * a path that cannot be resolved, counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        if (dir == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks the package manager for the package, and a not-found exception means the package is not
     * installed. A null or empty name returns false without asking.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        return packageInfo != null;
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Rebuilds the path that downloadApk wrote and opens it with the system installer. The path
     * check is repeated, so a title that escapes the directory does nothing.
     */
    public static void installApk(Context context, String title) {
        File apkDir = context.getExternalFilesDir("file");
        File apkFile = new File(apkDir, title + ".apk");
        if (!isInsideDir(apkDir, apkFile)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N, file URIs cannot be shared with other apps. A content URI from the
        // FileProvider with this authority is used instead, with read permission granted. Earlier
        // versions use the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".cjAdFileProvider", apkFile);
        } else {
            uri = Uri.parse("file://" + apkFile.getPath());
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
