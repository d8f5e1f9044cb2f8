package com.torlavio.sdk.ad.mimo.v2;

import com.torlavio.sdk.MARSDK;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * A full-screen ad that the player closes: the interstitial, and the videos.
 */
public class IntersAd extends AdInst {
    private MMAd ad;

    public IntersAd(String[] ids, String type) {
        super(ids, type);
    }

    @Override
    protected void doLoad(String adId) {
        ad = new MMAd(adId);
        MMAdError error = ad.load();
        onLoad(error == null, error);
    }

    @Override
    protected void doShow() {
        ad.show(MARSDK.getInstance().getContext(), new Runnable() {
            @Override
            public void run() {
                onClose();
            }
        });
        onShow(true);
    }

    /**
     * The player closed the ad.
     */
    protected void onClose() {
        onHide();
    }

    @Override
    protected void doHide() {
        if (ad != null) {
            ad.dismiss();
        }
        onHide();
    }
}
