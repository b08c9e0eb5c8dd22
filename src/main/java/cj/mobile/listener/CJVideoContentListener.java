/*
 * onLoad hands over a Fragment to embed. The four video callbacks each pass the KsContentPage item
 * that started, paused, resumed or ended.
 */
package cj.mobile.listener;

import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsContentPage;

public interface CJVideoContentListener {
    void onLoad(Fragment fragment);

    void startVideo(KsContentPage.ContentItem item);

    void pauseVideo(KsContentPage.ContentItem item);

    void resumeVideo(KsContentPage.ContentItem item);

    void endVideo(KsContentPage.ContentItem item);

    void onError(String code, String message);
}
