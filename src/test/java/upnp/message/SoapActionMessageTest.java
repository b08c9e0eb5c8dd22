/*
 * Checks the SOAP request and response messages built around a Play action of an AVTransport
 * service type. A request from a ClientActionCall is a POST whose SOAPACTION joins the service
 * type and action name with '#', with an XML content type and the agent's user agent. Any other
 * ActionCall passes its client's headers on, and a GET request is rejected.
 */
package upnp.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.net.URL;
import java.util.Collections;

import org.fourthline.cling.model.message.UpnpRequest;
import org.fourthline.cling.model.message.header.UpnpHeader;
import org.fourthline.cling.model.message.header.e0_2;
import org.fourthline.cling.model.meta.a_2;
import org.fourthline.cling.model.meta.e_2;
import org.junit.Test;

import invocation.ActionCall;
import invocation.ClientActionCall;

public class SoapActionMessageTest {

    private static final String TYPE = "urn:schemas-upnp-org:service:AVTransport:1";
    private final a_2 action = new e_2<>(TYPE, null, "Play").d();

    @Test
    public void requestIsSoapPostWithClientHeaders() throws Exception {
        URL url = new URL("http://renderer.local/control");
        SoapActionRequest request = new SoapActionRequest(
                new ClientActionCall(action, new ClientActionCall.AgentInfo("TestAgent/1.0")), url);

        assertEquals(UpnpRequest.Method.POST, request.k().d());
        // getSoapAction and the SOAPACTION header below must agree on the same "type#action" text.
        assertEquals(TYPE + "#Play", request.getSoapAction());
        assertEquals("text/xml; charset=\"utf-8\"", request.j().get(UpnpHeader.Type.CONTENT_TYPE).b());
        assertEquals(TYPE + "#Play", request.j().get(UpnpHeader.Type.SOAPACTION).b().toString());
        assertEquals("TestAgent/1.0", request.j().get(UpnpHeader.Type.USER_AGENT).b());

        // Any other call passes on all of its client's request headers.
        SoapActionRequest relayed = new SoapActionRequest(new ActionCall(action, new ActionCall.ClientInfo(
                Collections.singletonMap(UpnpHeader.Type.USER_AGENT, new e0_2("Relayed/2.0")))), url);
        assertEquals("Relayed/2.0", relayed.j().get(UpnpHeader.Type.USER_AGENT).b());

        assertThrows(IllegalArgumentException.class,
                () -> new SoapActionRequest(action, new UpnpRequest(UpnpRequest.Method.GET, url)));
    }

    @Test
    public void responseCarriesDefaultHeadersAndActionUrl() {
        SoapActionResponse response = new SoapActionResponse(action);

        // getUrl gives the action's service type string itself, here TYPE.
        assertEquals(TYPE, response.getUrl());
        assertEquals("text/xml; charset=\"utf-8\"", response.j().get(UpnpHeader.Type.CONTENT_TYPE).b());
        // Three headers in all, so besides CONTENT_TYPE and EXT only one other is set.
        assertEquals(3, response.j().size());
        // EXT is present but carries an empty value.
        assertEquals("", response.j().get(UpnpHeader.Type.EXT).b());
    }
}
