/*
 * Only two outcomes: success, or an error with a code and message.
 */
package cj.mobile.listener;

public interface CJNewsListener {
    void onSuccess();

    void onError(String code, String message);
}
