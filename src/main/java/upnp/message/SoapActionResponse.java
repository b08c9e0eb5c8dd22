/*
 * Builds the response to a SOAP action call with a given status, OK by default. When an action is
 * supplied, it records a URL string taken from that action, and it adds default entries through
 * addDefaultHeaders.
 */
package upnp.message;

import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.message.header.UpnpHeader;
import org.fourthline.cling.model.message.header.u_2;

/**
 * 专服Soap action的响应类
 */
public class SoapActionResponse extends org.fourthline.cling.model.message.e_2 implements SoapResponse {

    private String url;

    public SoapActionResponse(org.fourthline.cling.model.meta.a_2 action) {
        this(UpnpResponse.Status.OK, action);
    }

    public SoapActionResponse(UpnpResponse.Status status) {
        // With no action, url stays null, so getUrl returns null.
        this(status, null);
    }

    public SoapActionResponse(UpnpResponse.Status status, org.fourthline.cling.model.meta.a_2 action) {
        super(new UpnpResponse(status));
        if (action != null) {
            url = action.f().g().toString();
        }
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own fields are initialised.
        addDefaultHeaders();
    }

    @Override
    public String getUrl() {
        return url;
    }

    protected void addDefaultHeaders() {
        j().l(UpnpHeader.Type.CONTENT_TYPE,
                new org.fourthline.cling.model.message.header.d_2(org.fourthline.cling.model.message.header.d_2.d));
        j().l(UpnpHeader.Type.SERVER, new u_2());
        j().l(UpnpHeader.Type.EXT, new org.fourthline.cling.model.message.header.g_2());
    }
}
