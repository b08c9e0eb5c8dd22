/*
 * Receives downloadApk's progress percent and its final success or failure.
 */
package cj.mobile.adaction;

public interface AdDownloadListener {
    void onFailure();

    void onProgress(int progress);

    void onSuccess();
}
