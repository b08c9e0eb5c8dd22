// Stand-in for the obfuscated Cling class org.fourthline.cling.model.meta.a_2 (an action of a
// service), written from this project's callers.
package org.fourthline.cling.model.meta;

public class a_2 {
    private final String name;
    private final e_2<?> service;

    a_2(String name, e_2<?> service) {
        this.name = name;
        this.service = service;
    }

    public String d() {
        return name;
    }

    public e_2<?> f() {
        return service;
    }
}
