// Stand-in for Cling's org.fourthline.cling.model.types.InvalidValueException, written from this
// project's callers.
package org.fourthline.cling.model.types;

public class InvalidValueException extends Exception {
}
