// Stand-in for the obfuscated Cling class org.fourthline.cling.model.message.header.g_2 (the EXT
// header, whose value is empty), written from this project's callers.
package org.fourthline.cling.model.message.header;

public class g_2 extends UpnpHeader<String> {

    public g_2() {
        super("");
    }
}
