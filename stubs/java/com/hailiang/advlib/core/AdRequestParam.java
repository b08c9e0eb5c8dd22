// Stand-in for the Hailiang ad SDK's request parameters and listeners (com.hailiang.advlib).
package com.hailiang.advlib.core;

import android.os.Bundle;

public class AdRequestParam {
    public String adslotID;
    public ADLoadListener adLoadListener;

    public static class Builder {
        private final AdRequestParam param = new AdRequestParam();

        public Builder adslotID(String id) {
            param.adslotID = id;
            return this;
        }

        /**
         * The ad type is ignored in this stub, whereas the real builder keeps it to choose which
         * kind of ad to load.
         */
        public Builder adType(int type) {
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            param.adLoadListener = listener;
            return this;
        }

        public AdRequestParam build() {
            return param;
        }
    }

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject adObject);

        void onAdFailed(String message);
    }

    public interface ADInteractionListener {
        void onADExposed();

        void onAdFailed(String message);

        void onAdClose(Bundle bundle);

        void onAdClick();
    }

    public interface ADRewardVideoListener {
        void onSkippedVideo(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdShow(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onReward(Bundle bundle);
    }
}
