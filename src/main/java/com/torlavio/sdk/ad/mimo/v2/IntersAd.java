package com.torlavio.sdk.ad.mimo.v2;

import com.torlavio.sdk.MARSDK;

/**
 * A full-screen ad that the player closes: the interstitial, and the videos.
 */
public class IntersAd extends AdInst {
    public IntersAd(String[] ids, String type) {
        super(ids, type);
    }

    @Override
    protected void doShow() {
        ad.show(MARSDK.getInstance().getContext(), new Runnable() {
            @Override
            public void run() {
                // The player's close is what ends the ad, through onHide.
                onClose();
            }
        });
        // Runs as soon as the ad is up; onClose comes later, when the player closes it.
        onShow(true);
    }

    /**
     * The player closed the ad.
     */
    protected void onClose() {
        onHide();
    }
}
