/*
 * Full-screen callbacks: the banner-style events plus video start and video end.
 */
package cj.mobile.listener;

public interface CJFullListener {
    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onVideoStart();

    void onVideoEnd();

    void onError(String code, String message);
}
