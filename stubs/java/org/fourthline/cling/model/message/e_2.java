// Stand-in for the obfuscated Cling class org.fourthline.cling.model.message.e_2 (a response
// message: its operation and its headers), written from this project's callers.
package org.fourthline.cling.model.message;

public class e_2 {
    private final UpnpHeaders headers = new UpnpHeaders();

    public e_2(UpnpResponse operation) {
    }

    public UpnpHeaders j() {
        return headers;
    }
}
