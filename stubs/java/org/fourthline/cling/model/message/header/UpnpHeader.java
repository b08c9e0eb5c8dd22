// Stand-in for Cling's org.fourthline.cling.model.message.header.UpnpHeader (a header holding its
// value), written from this project's callers.
package org.fourthline.cling.model.message.header;

public abstract class UpnpHeader<T> {

    public enum Type {
        CONTENT_TYPE, SERVER, EXT, USER_AGENT, SOAPACTION
    }

    private final T value;

    protected UpnpHeader(T value) {
        this.value = value;
    }

    public T b() {
        return value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " '" + value + "'";
    }
}
