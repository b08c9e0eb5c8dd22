/*
 * Banner callbacks for load, show, click and close, plus an error code and message.
 */
package cj.mobile.listener;

public interface CJBannerListener {
    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);
}
