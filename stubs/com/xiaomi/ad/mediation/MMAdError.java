package com.xiaomi.ad.mediation;

/**
 * Stand-in for Xiaomi's ad mediation SDK (see MiMoNewSdk): why an ad failed.
 */
public class MMAdError {
    public String errorMessage;

    public MMAdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
