// Stand-in for the obfuscated Cling class org.fourthline.cling.model.message.header.u_2 (the
// SERVER header: this system's name and version and the UPnP version), written from this
// project's callers.
package org.fourthline.cling.model.message.header;

public class u_2 extends UpnpHeader<String> {

    public u_2() {
        super(System.getProperty("os.name") + "/" + System.getProperty("os.version") + " UPnP/1.0");
    }
}
