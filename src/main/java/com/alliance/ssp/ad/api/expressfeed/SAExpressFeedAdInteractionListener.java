/*
 * Render result of an express feed ad, then its show, click and close.
 */
package com.alliance.ssp.ad.api.expressfeed;

import android.view.View;

public interface SAExpressFeedAdInteractionListener {
    void onRenderSuccess(View view);

    void onRenderFail(int code, String message);

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
