/*
 * One static slot shared by the whole process; it stays null until assigned.
 */
package cj.mobile.download;

import com.qq.e.comm.DownloadConfirmListener;

/**
 * The listener every GDT ad is given for confirming app downloads; the host app may set it.
 */
public class DownloadConfirmHolder {
    public static DownloadConfirmListener listener;
}
