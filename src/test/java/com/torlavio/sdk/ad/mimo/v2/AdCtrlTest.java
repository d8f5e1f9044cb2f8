/*
 * Tests AdCtrl with the placeholder Xiaomi classes under Robolectric: init results for waiting and
 * later listeners, a banner hidden under an interstitial and brought back, the reward code
 * reaching the game, one banner-type ad at a time, the retry cap for an empty id, and the splash
 * flow. setUp resets the AdCtrl singleton by copying a new instance's fields into it, sets every
 * position id except the splash one, and points MARSDK at a new activity whose content frame the
 * tests inspect. startAds runs parseParams, init and initAd, then idles the main looper before
 * anything is shown.
 */
package com.torlavio.sdk.ad.mimo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torlavio.sdk.GameListener;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.ad.mimo.SplashAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdCtrlTest {
    private HashMap<String,String> settings = new HashMap<>();
    private Activity activity;
    private ViewGroup content;
    /**
     * Each result the listener receives, in order of arrival.
     */
    private List<Boolean> told = new ArrayList<>();
    private AdCtrl.InitListener listener = new AdCtrl.InitListener() {
        @Override
        public void init(boolean isSuc) {
            told.add(isSuc);
        }
    };

    @Before
    public void setUp() throws Exception {
        // AdCtrl is a singleton that starts once; each test starts from a new one
        AdCtrl fresh = new AdCtrl();
        // Static fields are skipped and keep whatever earlier tests left; only per-instance state
        // is replaced.
        for (Field field : AdCtrl.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                // Needed so the private fields can be read and written.
                field.setAccessible(true);
                // Copies each value by reference; fresh is dropped afterwards, so the objects it
                // created now belong to the singleton alone.
                field.set(AdCtrl.Inst(), field.get(fresh));
            }
        }
        // No splash id is set here; the splash test adds one partway through.
        settings.put("MIMO_AD_APP_ID", "2882303761");
        settings.put("MIMO_AD_APP_NAME", "game");
        settings.put("MIMO_AD_BANNER_POS_ID", "banner1");
        settings.put("MIMO_AD_POPUP_POS_ID", "inters1");
        settings.put("MIMO_AD_VIDEO_POS_ID", "video1");
        settings.put("MIMO_AD_INTER_VIDEO_POS_ID", "intersVideo1");
        settings.put("MIMO_AD_NATIVE_POS_ID", "native1");
        settings.put("MIMO_AD_NATIVE_BIG_POS_ID", "big1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        // Ads attach to MARSDK's context, so they land in this test's activity.
        MARSDK.getInstance().init(activity, new SDKParams(settings));
    }

    private void startAds() {
        AdCtrl.Inst().parseParams(new SDKParams(settings));
        // No listener is passed, since the tests that use startAds don't check the init result.
        AdCtrl.Inst().init(null);
        AdCtrl.Inst().initAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private int shownGravity() {
        // Exactly one view must be present, so an ad left over from an earlier show fails the test
        // before its gravity is read.
        assertEquals(1, content.getChildCount());
        return ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).gravity;
    }

    private void close(Dialog dialog) {
        // The placeholder dialog's close button dismisses it and then runs the ad's close
        // callback.
        dialog.findViewById(android.R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void initTellsWaitingListenersAndLaterOnesAtOnce() {
        AdCtrl.Inst().parseParams(new SDKParams(settings));
        AdCtrl.Inst().init(listener);
        // The first init is told on success and the second at once, so told becomes [true, true].
        AdCtrl.Inst().init(listener);
        assertEquals(List.of(true, true), told);
    }

    @Test
    public void initFailureIsToldAndLaterListenersWait() {
        // Without an app id, the placeholder MiMoNewSdk.init calls onFailed.
        settings.remove("MIMO_AD_APP_ID");
        AdCtrl.Inst().parseParams(new SDKParams(settings));
        AdCtrl.Inst().init(listener);
        AdCtrl.Inst().init(listener);
        // Only the first listener hears false; the second is not called, so told stays [false].
        assertEquals(List.of(false), told);
    }

    @Test
    public void intersOverBannerHidesItAndItsCloseShowsItAgain() {
        startAds();
        AdCtrl.Inst().showBanner(BannerAd.POS_TOP);
        // setShowPos(POS_TOP) maps to Gravity.TOP.
        assertEquals(Gravity.TOP, shownGravity());

        AdCtrl.Inst().showInters();
        Dialog inters = ShadowDialog.getLatestDialog();
        assertTrue(inters.isShowing());
        // The banner view is removed while the interstitial dialog shows.
        assertEquals(0, content.getChildCount());

        close(inters);
        // Idles the looper before checking, so any work posted on close has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The banner comes back with the same TOP placement it had before.
        assertEquals(Gravity.TOP, shownGravity());
        AdCtrl.Inst().hideBanner();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void rewardVideoRewardReachesTheGame() {
        GameListener game = new GameListener();
        MARSDK.getInstance().setSDKListener(game);
        startAds();
        assertTrue(AdCtrl.Inst().getRewardVideoFlag());

        AdCtrl.Inst().showRewardVideo();
        // Closing runs RewardVideoAd.onClose, which sends CODE_REWARD (40) before hiding.
        close(ShadowDialog.getLatestDialog());
        // The code is already queued when the click returns, so poll needs no timeout here.
        assertEquals(Integer.valueOf(RewardVideoAd.CODE_REWARD), game.results.poll());
    }

    @Test
    public void nativeAdsAndIntersVideoShowOneBannerTypeAtATime() {
        startAds();
        AdCtrl.Inst().showNativeBig();
        // NativeBigAd sets CENTER in its constructor.
        assertEquals(Gravity.CENTER, shownGravity());
        AdCtrl.Inst().showNativeBanner();
        // shownGravity also checks for a single child, so the big ad must have been removed;
        // BOTTOM is BannerAd's default.
        assertEquals(Gravity.BOTTOM, shownGravity());

        AdCtrl.Inst().showNativeInters();
        // MATCH_PARENT, -1, is NativeIntersAd's height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getChildAt(0).getLayoutParams().height);
        AdCtrl.Inst().hideNativeInters();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After the native interstitial is hidden and the looper idled, the native banner is back
        // at the bottom.
        assertEquals(Gravity.BOTTOM, shownGravity());
        AdCtrl.Inst().hideNativeBanner();
        assertEquals(0, content.getChildCount());

        AdCtrl.Inst().showIntersVideo();
        // The interstitial video shows as a dialog; close checks that it was dismissed.
        close(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyIdStopsRetryingAfterTwoFailures() {
        // The placeholder load fails for an empty id, so each tick that tries a load counts one
        // failure.
        IntersVideoAd ad = new IntersVideoAd(new String[]{""}, "intersVideo");
        for (int i = 0; i < 3; i++) {
            ad.tick();
        }
        // Three ticks give two failures: once two loads have failed, the third tick does not count
        // another.
        assertEquals(2, ad.errorLoadTimes);
    }

    @Test
    public void splashStartsOnlyWithAnIdAndFinishesWhenClosed() {
        AdCtrl.Inst().parseParams(new SDKParams(settings));
        AdCtrl.Inst().showSplashAd(activity);
        // With no splash id set, showSplashAd starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        settings.put("MIMO_AD_SPLASH_POS_ID", "splash1");
        AdCtrl.Inst().parseParams(new SDKParams(settings));
        AdCtrl.Inst().showSplashAd(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The splash activity is started for result with request code 1001.
        assertEquals(1001, started.requestCode);
        // Builds the started activity from the captured intent, so its onCreate runs with that
        // intent.
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, started.intent).setup().get();
        // Closing the splash dialog runs finishWithResult.
        close(ShadowDialog.getLatestDialog());
        assertTrue(splash.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(splash).getResultCode());
    }
}
