// Stand-in for the obfuscated Cling class org.fourthline.cling.model.j_2 (the action invocation a
// handler receives), written from this project's callers; they read nothing from it.
package org.fourthline.cling.model;

public class j_2 {
}
