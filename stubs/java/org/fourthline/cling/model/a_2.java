// Stand-in for the obfuscated Cling class org.fourthline.cling.model.a_2 (a handler run by a
// service manager), written from this project's callers.
package org.fourthline.cling.model;

public interface a_2 {

    void a(j_2 actionInvocation) throws Exception;
}
