package com.alliance.ssp.ad.utils;

/**
 * The banner's name for TextUtil.isEmpty.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String text) {
        return TextUtil.isEmpty(text);
    }
}
