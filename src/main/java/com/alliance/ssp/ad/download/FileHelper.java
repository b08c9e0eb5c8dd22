/*
 * Gives ApkDownloader the size of a partial download, counting a directory or a missing path as 0
 * bytes.
 */
package com.alliance.ssp.ad.download;

import java.io.File;

public final class FileHelper {
    private FileHelper() {
    }

    /** The file's length in bytes, 0 when it does not exist. */
    public static long getFileSize(File file) {
        return file.isFile() ? file.length() : 0;
    }
}
