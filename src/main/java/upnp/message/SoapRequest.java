/*
 * Single-method contract: callers read the action string through getSoapAction.
 */
package upnp.message;

/**
 * A request that carries a SOAP action.
 */
public interface SoapRequest {

    String getSoapAction();

}
