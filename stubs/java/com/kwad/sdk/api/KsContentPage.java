// Stand-in for com.kwad.sdk.api.KsContentPage (KS ad SDK), the short-video content page: it hands
// out a fragment whose item starts playing when the fragment resumes and pauses when it pauses.
package com.kwad.sdk.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Shows an empty frame and reports a video start on each resume and a pause on each pause, where
 * the real page plays its short-video feed inside the fragment.
 */
public class KsContentPage {
    public final ContentItem item = new ContentItem();
    public PageListener pageListener;
    public VideoListener videoListener;

    public static class ContentItem {
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageLeave(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageResume(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayError(ContentItem item, int what, int extra);

        void onVideoPlayStart(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);
    }

    public void setAddSubEnable(boolean enable) {
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public Fragment getFragment() {
        ContentFragment fragment = new ContentFragment();
        fragment.page = this;
        return fragment;
    }

    public static class ContentFragment extends Fragment {
        public KsContentPage page;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onResume() {
            super.onResume();
            page.pageListener.onPageResume(page.item);
            // No video runs here, so play start is reported on every resume even though nothing
            // plays.
            page.videoListener.onVideoPlayStart(page.item);
        }

        @Override
        public void onPause() {
            page.videoListener.onVideoPlayPaused(page.item);
            page.pageListener.onPagePause(page.item);
            super.onPause();
        }
    }
}
