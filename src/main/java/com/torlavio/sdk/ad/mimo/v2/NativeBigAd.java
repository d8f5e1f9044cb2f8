/*
 * Native big ad: a BannerAd view centred and 600 pixels tall.
 */
package com.torlavio.sdk.ad.mimo.v2;

import android.view.Gravity;

public class NativeBigAd extends BannerAd {
    public NativeBigAd(String[] ids, String type) {
        super(ids, type);
        gravity = Gravity.CENTER;
        height = 600;
    }
}
