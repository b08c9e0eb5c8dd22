/*
 * Builds a POST request for a SOAP action call on top of Cling's message classes, adding
 * CONTENT_TYPE and SOAPACTION entries and keeping the action string for getSoapAction. The
 * ActionCall constructor creates the POST request for the given URL and delegates to the other
 * constructor. Afterwards it adds either a user agent entry or the caller's request headers.
 */
package upnp.message;

import java.net.URL;
import java.util.logging.Logger;

import org.fourthline.cling.model.message.UpnpRequest;
import org.fourthline.cling.model.message.header.UpnpHeader;
import org.fourthline.cling.model.message.header.e0_2;
import org.fourthline.cling.model.message.header.x_2;
import org.fourthline.cling.model.types.u_2;

import invocation.ActionCall;
import invocation.ClientActionCall;

/**
 * 专服Soap action的请求类
 */
public class SoapActionRequest extends org.fourthline.cling.model.message.d_2 implements SoapRequest {

    private static Logger logger  = Logger.getLogger(SoapActionRequest.class.getName());

    private final String soapAction;

    public SoapActionRequest(ActionCall callbackInfo, URL url) {
        // Always builds a POST, so the method check in the delegated constructor passes on this
        // path.
        this(callbackInfo.getAction(),
                new UpnpRequest(UpnpRequest.Method.POST, url));

        // A ClientActionCall contributes only its user agent, and only when both agent info and
        // user agent are non-null; its client info is not read. Any other call copies all request
        // headers from its client info, if that is present.
        if (callbackInfo instanceof ClientActionCall) {
            ClientActionCall classCallback = (ClientActionCall) callbackInfo;
            if (classCallback.getAgentInfo() != null && classCallback.getAgentInfo().getUserAgent() != null) {
                j().l(UpnpHeader.Type.USER_AGENT, new e0_2(classCallback.getAgentInfo().getUserAgent()));
            }
        } else if (callbackInfo.getClientInfo() != null) {
            j().putAll(callbackInfo.getClientInfo().getRequestHeaders());
        }
    }

    public SoapActionRequest(org.fourthline.cling.model.meta.a_2 action, UpnpRequest operation) {
        super(operation);
        j().l(UpnpHeader.Type.CONTENT_TYPE,
                new org.fourthline.cling.model.message.header.d_2(org.fourthline.cling.model.message.header.d_2.d));

        UpnpHeader soapAction = new x_2(new u_2(action.f().g(), action.d()));
        this.soapAction = ((u_2) soapAction.b()).d();

        // Any request method other than POST makes construction fail with
        // IllegalArgumentException, before the SOAPACTION entry is added.
        if (!k().d().equals(UpnpRequest.Method.POST))
        {
            throw new IllegalArgumentException("Can't send action with request method: "
                    + k().d());
        }
        j().l(UpnpHeader.Type.SOAPACTION, soapAction);

        // Logged at FINE, so it appears only when this logger's level allows it.
        logger.fine("Added SOAP action header: " + soapAction);
    }

    @Override
    public String getSoapAction() {
        return soapAction;
    }
}
