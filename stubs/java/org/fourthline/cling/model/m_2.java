// Stand-in for the obfuscated Cling class org.fourthline.cling.model.m_2 (a value named after the
// action that produced it), written from this project's callers.
package org.fourthline.cling.model;

import org.fourthline.cling.model.types.InvalidValueException;

public class m_2 {
    private final Object value;

    public m_2(String name, Object value) throws InvalidValueException {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
