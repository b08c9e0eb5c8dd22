/*
 * Keeps one row per download URL in an SQLite table, so ApkDownloader can look up how far a URL
 * got and write its progress back. queryByUrl and update take a database that is already open and
 * leave opening and closing to the caller. update inserts a row or overwrites the existing one
 * through the URL primary key.
 */
package com.alliance.ssp.ad.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The APK downloads' records, one row per URL, so a download resumes where it stopped and a
 * finished one is known again.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    public DownloadDbHelper(Context context) {
        super(context, "nmssp_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is the primary key, which is what lets INSERT OR REPLACE replace a URL's row instead
        // of adding a second one.
        db.execSQL("CREATE TABLE download (url TEXT PRIMARY KEY, file_name TEXT, downloaded_bytes INTEGER, total_bytes INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The URL's record; a new one (nothing downloaded) when there is none. */
    public static DownloadRecord queryByUrl(SQLiteDatabase db, String url) {
        DownloadRecord record = new DownloadRecord();
        record.url = url;
        // try-with-resources closes the cursor even if reading a column throws.
        try (Cursor cursor = db.rawQuery("SELECT file_name, downloaded_bytes, total_bytes FROM download WHERE url = ?", new String[]{url})) {
            // With no row, the fresh record keeps its defaults: 0 bytes downloaded, a total of -1
            // and an empty file name.
            if (cursor.moveToFirst()) {
                record.fileName = cursor.getString(0);
                record.downloadedBytes = cursor.getLong(1);
                record.totalBytes = cursor.getLong(2);
            }
        }
        return record;
    }

    public static void update(SQLiteDatabase db, DownloadRecord record) {
        db.execSQL("INSERT OR REPLACE INTO download (url, file_name, downloaded_bytes, total_bytes) VALUES (?, ?, ?, ?)",
                new Object[]{record.url, record.fileName, record.downloadedBytes, record.totalBytes});
    }
}
