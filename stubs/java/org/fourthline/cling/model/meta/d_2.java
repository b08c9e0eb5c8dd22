// Stand-in for the obfuscated Cling type org.fourthline.cling.model.meta.d_2 (what a service's
// implementation is), written from this project's callers; they call nothing on it.
package org.fourthline.cling.model.meta;

public interface d_2 {
}
