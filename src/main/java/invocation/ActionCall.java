/*
 * An immutable holder that pairs an action with optional client information. ClientInfo wraps the
 * request headers, keyed by header type. Both values are stored and returned as given, with no
 * copy, so the header map is shared with whoever built it.
 */
package invocation;

import java.util.Map;

import org.fourthline.cling.model.message.header.UpnpHeader;
import org.fourthline.cling.model.meta.a_2;

/**
 * A call of an action, with the information of the client that made it (may be null).
 */
public class ActionCall {

    private final a_2 action;
    /**
     * Null when no client information is known; ClientActionCall always passes null here.
     */
    private final ClientInfo clientInfo;

    public ActionCall(a_2 action, ClientInfo clientInfo) {
        this.action = action;
        this.clientInfo = clientInfo;
    }

    public a_2 getAction() {
        return action;
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public static class ClientInfo {

        private final Map<UpnpHeader.Type, UpnpHeader<?>> requestHeaders;

        public ClientInfo(Map<UpnpHeader.Type, UpnpHeader<?>> requestHeaders) {
            this.requestHeaders = requestHeaders;
        }

        public Map<UpnpHeader.Type, UpnpHeader<?>> getRequestHeaders() {
            return requestHeaders;
        }
    }
}
