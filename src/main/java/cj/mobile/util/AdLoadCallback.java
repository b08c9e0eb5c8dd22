/*
 * onError carries no reason, only which platform and id failed.
 */
package cj.mobile.util;

/**
 * How a network adapter answers one load: the platform, the id it loaded and its price, or the
 * platform and the id that failed.
 */
public interface AdLoadCallback {
    void onSuccess(String platform, String id, int price);

    void onError(String platform, String id);
}
