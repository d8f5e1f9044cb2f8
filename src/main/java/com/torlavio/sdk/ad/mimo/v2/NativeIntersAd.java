/*
 * Native interstitial shown as a BannerAd view, centred and stretched to its parent's full height.
 */
package com.torlavio.sdk.ad.mimo.v2;

import android.view.Gravity;
import android.view.ViewGroup;

public class NativeIntersAd extends BannerAd {
    public NativeIntersAd(String[] ids, String type) {
        super(ids, type);
        gravity = Gravity.CENTER;
        height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
