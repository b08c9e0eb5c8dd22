// Stand-in for com.kwad.sdk.api.model.AdExposureFailedReason (KS ad SDK): who won a bidding the
// KS ad lost, and at what price.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public int adnType;
    public String adnName;
}
