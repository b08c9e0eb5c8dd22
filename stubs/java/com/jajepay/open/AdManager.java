// Stand-in for the jj ad SDK's load listener holder (com.jajepay).
package com.jajepay.open;

public class AdManager {
    public interface IncentiveAdListener {
        void onError(int code, String message);

        void onLoaded(IncentiveAd ad);
    }
}
