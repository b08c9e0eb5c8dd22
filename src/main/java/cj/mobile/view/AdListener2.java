/*
 * Receives an ad's load, show, click, close and error events.
 */
package cj.mobile.view;

public interface AdListener2 {

    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);

}
