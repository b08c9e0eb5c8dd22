/*
 * A null-safe emptiness test; a string of spaces counts as not empty.
 */
package com.alliance.ssp.ad.utils;

public final class TextUtil {
    private TextUtil() {
    }

    /** True for null and "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
