// Stand-in for Cling's org.fourthline.cling.model.message.UpnpRequest (a request operation:
// method and URL), written from this project's callers.
package org.fourthline.cling.model.message;

import java.net.URL;

public class UpnpRequest {

    public enum Method {
        GET, POST
    }

    private final Method method;

    /**
     * Drops the URL, which Cling's UpnpRequest keeps.
     */
    public UpnpRequest(Method method, URL url) {
        this.method = method;
    }

    public Method d() {
        return method;
    }
}
