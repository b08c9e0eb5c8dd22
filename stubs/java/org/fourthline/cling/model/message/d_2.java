// Stand-in for the obfuscated Cling class org.fourthline.cling.model.message.d_2 (a request
// message: its operation and its headers), written from this project's callers.
package org.fourthline.cling.model.message;

public class d_2 {
    private final UpnpRequest operation;
    private final UpnpHeaders headers = new UpnpHeaders();

    public d_2(UpnpRequest operation) {
        this.operation = operation;
    }

    public UpnpHeaders j() {
        return headers;
    }

    public UpnpRequest k() {
        return operation;
    }
}
