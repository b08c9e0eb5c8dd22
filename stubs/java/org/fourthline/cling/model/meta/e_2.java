// Stand-in for the obfuscated Cling class org.fourthline.cling.model.meta.e_2 (a service: its
// type, its implementation and the action it offers), written from this project's callers.
package org.fourthline.cling.model.meta;

public class e_2<S> {
    private final String type;
    private final S implementation;
    private final a_2 action;

    public e_2(String type, S implementation, String actionName) {
        this.type = type;
        this.implementation = implementation;
        this.action = new a_2(actionName, this);
    }

    public S c() {
        return implementation;
    }

    public a_2 d() {
        return action;
    }

    public String g() {
        return type;
    }
}
