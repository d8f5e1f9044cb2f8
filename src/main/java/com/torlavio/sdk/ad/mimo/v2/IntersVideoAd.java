/*
 * Interstitial video ad that shows and closes exactly as IntersAd.
 */
package com.torlavio.sdk.ad.mimo.v2;

public class IntersVideoAd extends IntersAd {
    public IntersVideoAd(String[] ids, String type) {
        super(ids, type);
    }
}
