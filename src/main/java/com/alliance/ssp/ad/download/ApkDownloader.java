/*
 * Runs one APK download, keyed by URL, on HttpExecutor's workers. run() loads the URL's
 * DownloadRecord and decides whether the partial file on disk can be resumed. It then streams the
 * body to the file, telling the handler each time the whole percent changes. Finally it saves the
 * record and, unless stopped, announces completion and opens the installer. The stopped flag is
 * shared between the caller's thread and the worker, which checks it between buffers.
 */
package com.alliance.ssp.ad.download;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import com.alliance.ssp.ad.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.HttpExecutor;
import okhttp3.Response;

/**
 * Downloads a download ad's APK into the external cache's "nmssp_download" folder, named after
 * the text past the URL's last '/', resuming from its DownloadRecord. The handler (if any) gets
 * msg.what = percent while it runs and -100 when it is complete; then the installer is opened.
 * stop() pauses it; start() again resumes.
 */
public final class ApkDownloader implements Runnable {
    private final Context context;
    private final String url;
    private final Handler handler;
    private final File file;
    /**
     * Volatile, so a stop() made on another thread is seen by the worker's copy loop at its next
     * check.
     */
    private volatile boolean stopped;

    public ApkDownloader(Context context, String url, Handler handler) {
        // Only the application context is kept, so a running download does not hold an activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.handler = handler;
        // The file name is everything after the last '/'. A URL with no '/' gives lastIndexOf -1,
        // so the whole URL is used, and any query string stays in the name.
        this.file = fileFor(context, url.substring(url.lastIndexOf('/') + 1));
    }

    /** Where the APK of that file name is saved. */
    public static File fileFor(Context context, String name) {
        return new File(new File(context.getExternalCacheDir(), "nmssp_download"), name);
    }

    public File getFile() {
        return file;
    }

    public void start() {
        stopped = false;
        HttpExecutor.execute(this);
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        SQLiteDatabase db = new DownloadDbHelper(context).getWritableDatabase();
        DownloadRecord record = DownloadDbHelper.queryByUrl(db, url);
        record.fileName = file.getName();
        // Resumes only when the file's size equals the recorded byte count: 4096 bytes on disk and
        // 4096 recorded gives from = 4096. Any mismatch, including a missing file with a nonzero
        // record, restarts from 0.
        long from = FileHelper.getFileSize(file) == record.downloadedBytes ? record.downloadedBytes : 0;
        try (Response response = HttpExecutor.get(url, from);
             InputStream in = response.body().byteStream()) {
            // Any status other than 206 means the body holds the whole file. Writing then restarts
            // from byte 0 and the file is truncated rather than appended to.
            if (response.code() != 206) {
                from = 0;
            }
            long length = response.body().contentLength();
            // A negative content length means the length is unknown, so the total stays -1 and the
            // percent below stays 0. Otherwise the total is the resume offset plus the remaining
            // length.
            record.totalBytes = length < 0 ? -1 : from + length;
            file.getParentFile().mkdirs();
            long done = from;
            int sent = -1;
            try (OutputStream out = new FileOutputStream(file, from > 0)) {
                byte[] buffer = new byte[8192];
                // stopped is checked before each read, so a stop takes effect after at most one
                // more buffer is written. A read returning -1 ends the loop.
                for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 5,000,000 of 10,000,000 bytes gives 50. The handler hears only when
                    // this integer changes, not once per buffer.
                    int percent = record.totalBytes > 0 ? (int) (done * 100 / record.totalBytes) : 0;
                    if (percent != sent) {
                        sent = percent;
                        send(percent);
                    }
                }
            }
            // Saved even when stopped, so the next run can compare it with the file size and
            // resume.
            record.downloadedBytes = done;
            if (!stopped) {
                // On completion the total becomes the count actually written, which also fills in
                // a total that was unknown (-1).
                record.totalBytes = done;
                send(100);
                // Here the handler always gets 100 and then -100, even if the loop already sent
                // 100.
                send(-100);
                install(context, file);
            }
            // The record is written only after a run without an IOException; a failed run leaves
            // the previous row as it was.
            DownloadDbHelper.update(db, record);
        } catch (IOException e) {
            LogUtil.e("ADallianceLog", "apk download: " + e.getMessage());
        } finally {
            // Closed in finally, so the database is released on failures too.
            db.close();
        }
    }

    /**
     * Without a handler, progress and completion messages are dropped.
     */
    private void send(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /** Opens the system installer for the APK. */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may be the application context, which has no
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
