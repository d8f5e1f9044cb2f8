/*
 * Loads the splash ad for the static position id, then finishes at once if the load reports an
 * error, or finishes from the ad's close callback otherwise.
 */
package com.torlavio.sdk.ad.mimo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Shows the splash ad, then finishes with its result, the "gamestart" extra handed back.
 */
public class SplashAdActivity extends Activity {
    /**
     * Static and read in onCreate, so it must be set before this activity starts.
     */
    public static String splashPosId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the starter put no such extra.
        final boolean gameStart = getIntent().getBooleanExtra("gamestart", false);
        MMAd ad = new MMAd(splashPosId);
        MMAdError error = ad.load();
        if (error != null) {
            Log.d("MARSDK-MimoAd", "splash ad failed:" + error.errorMessage);
            finishWithResult(gameStart);
            // Returning here keeps show from running for an ad that failed to load.
            return;
        }
        ad.show(this, new Runnable() {
            @Override
            public void run() {
                finishWithResult(gameStart);
            }
        });
    }

    private void finishWithResult(boolean gameStart) {
        setResult(RESULT_OK, new Intent().putExtra("gamestart", gameStart));
        finish();
    }
}
