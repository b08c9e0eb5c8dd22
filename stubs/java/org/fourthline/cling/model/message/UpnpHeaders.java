// Stand-in for the headers of a Cling message (org.fourthline.cling.model.message): one header
// per type, written from this project's callers.
package org.fourthline.cling.model.message;

import java.util.LinkedHashMap;

import org.fourthline.cling.model.message.header.UpnpHeader;

public class UpnpHeaders extends LinkedHashMap<UpnpHeader.Type, UpnpHeader<?>> {

    public void l(UpnpHeader.Type type, UpnpHeader<?> header) {
        put(type, header);
    }
}
