/*
 * A mutable progress record that DownloadDbHelper.queryByUrl fills and ApkDownloader changes in
 * place before saving it back.
 */
package com.alliance.ssp.ad.download;

/**
 * How far the download of one APK URL has come: bytes saved so far of the total (-1 unknown).
 */
public class DownloadRecord {
    public String url;
    public String fileName = "";
    public long downloadedBytes;
    public long totalBytes = -1;
}
