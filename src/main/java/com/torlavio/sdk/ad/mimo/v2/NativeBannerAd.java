/*
 * Native banner ad, placed and sized as BannerAd: bottom, 150 high.
 */
package com.torlavio.sdk.ad.mimo.v2;

public class NativeBannerAd extends BannerAd {
    public NativeBannerAd(String[] ids, String type) {
        super(ids, type);
    }
}
