package com.torlavio.sdk.ad.mimo.v2;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torlavio.sdk.MARSDK;

/**
 * A view ad laid over the game's activity: the banner, and the native types, which differ only in
 * where and how large they show.
 */
public class BannerAd extends AdInst {
    public static final int POS_TOP = 0;
    public static final int POS_BOTTOM = 1;

    protected int gravity = Gravity.BOTTOM;
    /**
     * In pixels. The native subclasses replace this and gravity in their constructors.
     */
    protected int height = 150;

    public BannerAd(String[] ids, String type) {
        super(ids, type);
    }

    /**
     * Shows the banner at the top for POS_TOP, else at the bottom.
     */
    public void setShowPos(int pos) {
        // Any value other than POS_TOP, including unknown ones, gives the bottom.
        gravity = pos == POS_TOP ? Gravity.TOP : Gravity.BOTTOM;
    }

    @Override
    protected void doShow() {
        ad.show(MARSDK.getInstance().getContext(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
        // Reported as shown at once, since show returns nothing to check.
        onShow(true);
    }
}
