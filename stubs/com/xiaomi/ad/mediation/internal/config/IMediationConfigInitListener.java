package com.xiaomi.ad.mediation.internal.config;

/**
 * Stand-in for Xiaomi's ad mediation SDK (see MiMoNewSdk): told the result of its init.
 */
public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
