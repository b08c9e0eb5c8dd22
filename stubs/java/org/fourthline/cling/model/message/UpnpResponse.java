// Stand-in for Cling's org.fourthline.cling.model.message.UpnpResponse (a response operation: its
// status), written from this project's callers.
package org.fourthline.cling.model.message;

public class UpnpResponse {

    public enum Status {
        OK
    }

    /**
     * Drops the status, which Cling's UpnpResponse keeps.
     */
    public UpnpResponse(Status status) {
    }
}
