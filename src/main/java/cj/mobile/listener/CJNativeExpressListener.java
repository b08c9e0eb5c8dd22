/*
 * Every callback but onError gets the ad's View; loadSuccess hands over the view to add to a
 * layout.
 */
package cj.mobile.listener;

import android.view.View;

public interface CJNativeExpressListener {
    void loadSuccess(View view);

    void onShow(View view);

    void onClick(View view);

    void onClose(View view);

    void onError(String code, String message);
}
