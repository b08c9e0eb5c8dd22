// Stand-in for the obfuscated Cling class org.fourthline.cling.model.message.header.e0_2 (the
// USER-AGENT header), written from this project's callers.
package org.fourthline.cling.model.message.header;

public class e0_2 extends UpnpHeader<String> {

    public e0_2(String userAgent) {
        super(userAgent);
    }
}
