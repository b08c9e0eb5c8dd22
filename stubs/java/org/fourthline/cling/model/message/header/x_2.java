// Stand-in for the obfuscated Cling class org.fourthline.cling.model.message.header.x_2 (the
// SOAPACTION header), written from this project's callers.
package org.fourthline.cling.model.message.header;

import org.fourthline.cling.model.types.u_2;

public class x_2 extends UpnpHeader<u_2> {

    public x_2(u_2 soapAction) {
        super(soapAction);
    }
}
