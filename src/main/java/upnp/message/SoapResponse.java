/*
 * Single-method contract: callers read the answering URL through getUrl.
 */
package upnp.message;

/**
 * A response to a SOAP action; getUrl names what answered it.
 */
public interface SoapResponse {

    String getUrl();

}
