/*
 * Reports the outcome of a control call, with a success flag, response body, service type and a
 * setter for an error message.
 */
package upnp.message;

public interface ControlCallback {

    boolean isSuccessful();

    String getResponseBody();

    String getServiceType();

    void setError(String msg);

}
