package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/**
 * Stand-in for Xiaomi's ad mediation SDK, which Maven Central does not serve. It reaches no ad
 * service: init succeeds for any non-empty app id, and MMAd shows plain placeholder ads.
 */
public class MiMoNewSdk {
    public static final int ERROR_NO_APP_ID = 1;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Log.d("MARSDK", "mediation init " + appId + " " + appName + " debug:" + config.debug + " staging:" + config.staging);
        if (TextUtils.isEmpty(appId)) {
            listener.onFailed(ERROR_NO_APP_ID);
        } else {
            listener.onSuccess();
        }
    }
}
