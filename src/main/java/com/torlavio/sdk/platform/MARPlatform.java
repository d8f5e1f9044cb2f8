package com.torlavio.sdk.platform;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.umeng.analytics.MobclickAgent;

public class MARPlatform {
    private static MARPlatform instance;

    public static MARPlatform getInstance() {
        if (instance == null) {
            instance = new MARPlatform();
        }
        return instance;
    }

    /**
     * Sends a custom analytics event, with the given values, through Umeng's analytics SDK.
     */
    public void UmCustomEvent(String eventId, SDKParams params) {
        // Every config entry goes out as an event value. This needs MARSDK.init first for the
        // context.
        MobclickAgent.onEvent(MARSDK.getInstance().getContext(), eventId, params.getConfigs());
    }
}
