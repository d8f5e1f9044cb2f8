package com.torlavio.sdk.ad.mimo.v2;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torlavio.sdk.MARSDK;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * A view ad laid over the game's activity: the banner, and the native types, which differ only in
 * where and how large they show.
 */
public class BannerAd extends AdInst {
    public static final int POS_TOP = 0;
    public static final int POS_BOTTOM = 1;

    protected int gravity = Gravity.BOTTOM;
    protected int height = 150;
    private MMAd ad;

    public BannerAd(String[] ids, String type) {
        super(ids, type);
    }

    /**
     * Shows the banner at the top for POS_TOP, else at the bottom.
     */
    public void setShowPos(int pos) {
        gravity = pos == POS_TOP ? Gravity.TOP : Gravity.BOTTOM;
    }

    @Override
    protected void doLoad(String adId) {
        ad = new MMAd(adId);
        MMAdError error = ad.load();
        onLoad(error == null, error);
    }

    @Override
    protected void doShow() {
        ad.show(MARSDK.getInstance().getContext(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        onShow(true);
    }

    @Override
    protected void doHide() {
        if (ad != null) {
            ad.dismiss();
        }
        onHide();
    }
}
