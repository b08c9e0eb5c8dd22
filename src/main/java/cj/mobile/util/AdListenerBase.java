package cj.mobile.util;

/**
 * Marker for the listeners handed to the news page.
 */
public interface AdListenerBase {
}
