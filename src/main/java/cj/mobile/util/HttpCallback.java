/*
 * Receives either the body text or the IOException that ended the request.
 */
package cj.mobile.util;

import java.io.IOException;

/**
 * Result of an HttpUtil request, delivered on the main thread.
 */
public interface HttpCallback {
    void onSuccess(String content);

    void onFailure(IOException e);
}
