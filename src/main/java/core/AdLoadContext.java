/*
 * Pairs a fixed numeric ad type with a mutable loader slot that stays null until a loader fills
 * it.
 */
package core;

import base.AdLoaderBase;

/**
 * One load of one format: the type code the request carries, and the loader, which registers
 * itself here so SAAllianceAd can show what it loaded.
 */
public final class AdLoadContext {
    public final int adType;
    public AdLoaderBase<?> loader;

    public AdLoadContext(int adType) {
        this.adType = adType;
    }
}
