/*
 * Reports whether initialisation succeeded or failed, with a failure message.
 */
package cj.mobile.listener;

public interface CJInitListener {
    void initSuccess();

    void initFailed(String message);
}
