// Stand-in for the obfuscated Cling class org.fourthline.cling.model.types.u_2 (a SOAP action
// type: service type and action name joined by '#'), written from this project's callers.
package org.fourthline.cling.model.types;

public class u_2 {
    private final String serviceType;
    private final String actionName;

    public u_2(String serviceType, String actionName) {
        this.serviceType = serviceType;
        this.actionName = actionName;
    }

    public String d() {
        return serviceType + "#" + actionName;
    }

    @Override
    public String toString() {
        return d();
    }
}
