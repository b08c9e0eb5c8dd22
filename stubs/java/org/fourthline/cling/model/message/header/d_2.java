// Stand-in for the obfuscated Cling class org.fourthline.cling.model.message.header.d_2 (the
// CONTENT-TYPE header; d is the SOAP content type), written from this project's callers.
package org.fourthline.cling.model.message.header;

public class d_2 extends UpnpHeader<String> {

    public static final String d = "text/xml; charset=\"utf-8\"";

    public d_2(String contentType) {
        super(contentType);
    }
}
