package com.torlavio.sdk.ad.mimo.v2;

import com.torlavio.sdk.MARSDK;

public class RewardVideoAd extends IntersAd {
    /**
     * The MARSDK.onResult code that tells the game the player earned the video's reward.
     */
    public static final int CODE_REWARD = 40;

    public RewardVideoAd(String[] ids, String type) {
        super(ids, type);
    }

    @Override
    protected void onClose() {
        // The game is told of the reward before super.onClose hides the ad.
        MARSDK.getInstance().onResult(CODE_REWARD, "reward video reward");
        super.onClose();
    }
}
