// Stand-in for the GDT ad SDK's download-confirm listener (com.qq.e): the type its ads'
// setDownloadConfirmListener takes. The project only hands it on, so it has no members.
package com.qq.e.comm;

public interface DownloadConfirmListener {
}
