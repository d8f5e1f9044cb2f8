/*
 * Holds the single ad controller that reads position ids from SDK parameters, starts the mediation
 * SDK, and then builds one AdInst per ad type and drives them. parseParams must run before init
 * and initAd, since both read the fields it fills. initAd wires a shared listener that hides the
 * other banner-type ads when one shows. The same listener hides the visible banner-type ad while
 * an interstitial-type ad shows and restores it afterwards. A 5-second timer ticks every instance
 * so each loads and reloads in the background, and the public show, hide and flag methods forward
 * to whichever instances exist.
 */
package com.torlavio.sdk.ad.mimo.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.ad.mimo.SplashAdActivity;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdCtrl {
    /**
     * Receives the result of the mediation SDK start-up: true on success, false on failure.
     */
    public interface InitListener{
        void init(boolean isSuc);
    }

    private static final String TAG = "MARSDK-MimoAd";

    private String appID;
    private String appName;
    private boolean debugMode;
    private boolean testEnvironment;
    private boolean notch_rendering;
    private String splashId;
    private String []bannerIds;
    private String []intersIds;
    private String []videoIds;
    private String []intersVideoIds;
    private String []nativeIds;
    private String []nativeBigIds;
    private String []nativeBannerIds;

    private BannerAd bannerAd;
    private IntersAd intersAd;
    private RewardVideoAd rewardVideoAd;
    private IntersVideoAd intersVideoAd;
    private NativeBigAd nativeBigAd;
    private NativeBannerAd nativeBannerAd;
    private NativeIntersAd nativeIntersAd;

    /**
     * Restarted from its own onFinish, so this field refers to whichever timer is currently
     * running.
     */
    private AdTickCounter tickCounter;

    /**
     * Every created instance, in creation order; the timer ticks them all, so it must be filled
     * before tickCounter starts.
     */
    private List<AdInst>adList;
    /**
     * The banner-type ad hidden to make room for an interstitial-type ad; it is shown again and
     * cleared when that ad hides.
     */
    private AdInst curTempClosedAd = null;
    private HashMap<String,Boolean> tempStatus = new HashMap<>();

    /**
     * Membership in these two lists decides how the shared listener reacts to an ad's show and
     * hide.
     */
    private List<AdInst> bannerTypeList = new ArrayList<>();
    private List<AdInst> intersTypeList = new ArrayList<>();

    /**
     * Eagerly created singleton; all the state below lives in this one instance.
     */
    private static final AdCtrl inst=new AdCtrl();
    public static AdCtrl Inst(){
        return inst;
    }

    /**
     * isInit marks that MiMoNewSdk.init was called, initSuccess records its outcome, and isInitAd
     * keeps initAd from running twice.
     */
    private boolean isInit = false;
    private boolean initSuccess = false;
    private boolean isInitAd = false;
    private List<InitListener> initListenerList = new ArrayList<>();

    /**
     * Splits each position-id setting on ';' into the list the matching AdInst rotates through,
     * e.g. "a;b" becomes {"a","b"}. An absent optional key becomes an empty string, whose split
     * yields a single empty id rather than an empty array. The splash id is copied into
     * SplashAdActivity's static field, so this must run before the splash screen starts.
     */
    public void parseParams(SDKParams params) {
        appID = params.getString("MIMO_AD_APP_ID");
        appName = params.getString("MIMO_AD_APP_NAME");
        debugMode = params.getBoolean("MIMO_AD_DEBUG_MODE");
        // Test environment defaults to off and notch rendering to on when the key is absent.
        testEnvironment=params.contains("MIMO_AD_TEST_ENVIRONMENT") ? params.getBoolean("MIMO_AD_TEST_ENVIRONMENT"):false;
        notch_rendering=params.contains("NOTCH_RENDERING") ? params.getBoolean("NOTCH_RENDERING"):true;

        splashId = params.getString("MIMO_AD_SPLASH_POS_ID");
        SplashAdActivity.splashPosId = splashId;
        bannerIds = params.getString("MIMO_AD_BANNER_POS_ID").split(";");
        intersIds = params.getString("MIMO_AD_POPUP_POS_ID").split(";");
        videoIds = params.getString("MIMO_AD_VIDEO_POS_ID").split(";");
        intersVideoIds = (params.contains("MIMO_AD_INTER_VIDEO_POS_ID")?params.getString("MIMO_AD_INTER_VIDEO_POS_ID"):"").split(";");
        String nativeId = params.contains("MIMO_AD_NATIVE_POS_ID")?params.getString("MIMO_AD_NATIVE_POS_ID"):"";
        nativeIds = nativeId.split(";");
        nativeBigIds = (params.contains("MIMO_AD_NATIVE_BIG_POS_ID")?params.getString("MIMO_AD_NATIVE_BIG_POS_ID"):"").split(";");
        // native banner falls back to the native position ids
        nativeBannerIds = (params.contains("MIMO_AD_NATIVE_BANNER_POS_ID")?params.getString("MIMO_AD_NATIVE_BANNER_POS_ID"):nativeId).split(";");
    }

    /**
     * Starts the mediation SDK once. Later calls do not restart it: a listener is answered at once
     * if start-up succeeded, and otherwise added to the queued listeners. Every listener queued
     * before the callback fires receives the same outcome.
     */
    public void init(final InitListener listener){
        if (isInit){
            if (listener != null){
                if (initSuccess){
                    listener.init(true);
                }else {
                    initListenerList.add(listener);
                }
            }
            return;
        }
        if (listener != null){
            initListenerList.add(listener);
        }
        tempStatus=new HashMap<>();
        tempStatus.put("bannerAd",false);
        tempStatus.put("nativeBannerAd",false);
        tempStatus.put("nativeBig",false);

        // Set before the SDK call, so calls made while start-up is pending join the queue instead
        // of starting it again.
        isInit = true;
        Log.e(TAG, "AdCtrl init");
        MiMoNewSdk.init(MARSDK.getInstance().getApplication(), appID, appName,
                new MIMOAdSdkConfig.Builder().setDebug(debugMode).setStaging(testEnvironment).build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        initSuccess = true;
                        for (InitListener l : initListenerList){
                            l.init(true);
                        }
                        Log.d(TAG,"ad config init success");
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        initSuccess = false;
                        for (InitListener l : initListenerList){
                            l.init(false);
                        }
                        Log.e(TAG, "ad config init failed:" + errorCode);
                    }
                });
    }

    /**
     * Creates the ad instances from the parsed id arrays and registers each in adList. Banner-type
     * and interstitial-type ads also go into the list the shared listener checks. Nothing loads
     * here; loading starts on the timer's ticks. Runs only once, and parseParams must have filled
     * the id arrays first, or the length checks throw.
     */
    public void initAd() {
        if (isInitAd){
            return;
        }
        isInitAd = true;

        Log.e(TAG, "--initAd--");
        adList=new ArrayList<>();
        if (intersIds.length > 0) {
            intersAd=new IntersAd(intersIds, "inters");
            adList.add(intersAd);
            intersTypeList.add(intersAd);
        }
        if (bannerIds.length > 0) {
            bannerAd=new BannerAd(bannerIds, "banner");
            adList.add(bannerAd);
            bannerTypeList.add(bannerAd);
        }
        if (videoIds.length > 0) {
            rewardVideoAd=new RewardVideoAd(videoIds, "rewardVideo");
            adList.add(rewardVideoAd);
        }
        if(intersVideoIds.length >0){
            intersVideoAd=new IntersVideoAd(intersVideoIds, "intersVideo");
            adList.add(intersVideoAd);
        }
        if(nativeBigIds.length >0){
            nativeBigAd=new NativeBigAd(nativeBigIds, "nativeBig");
            adList.add(nativeBigAd);
            bannerTypeList.add(nativeBigAd);
        }
        if(nativeBannerIds.length >0){
            nativeBannerAd=new NativeBannerAd(nativeBannerIds, "nativeBanner");
            adList.add(nativeBannerAd);
            bannerTypeList.add(nativeBannerAd);
        }
        if(nativeIds.length >0){
            nativeIntersAd=new NativeIntersAd(nativeIds, "nativeInter");
            adList.add(nativeIntersAd);
            intersTypeList.add(nativeIntersAd);
        }

        // One listener is shared by all instances; it decides how to react by checking which list
        // the reporting ad belongs to.
        AdInst.Listener listener=new AdInst.Listener() {
            @Override
            public void onShow(AdInst ad) {
                // an interstitial temporarily hides the visible banner-type ad
                if (intersTypeList.indexOf(ad) != -1) {
                    // The checks run nativeBig, nativeBanner, then banner. If several were
                    // visible, curTempClosedAd keeps only the last one found, so only that one is
                    // restored on hide.
                    if(nativeBigAd != null && nativeBigAd.beShow) {
                        nativeBigAd.hide();
                        curTempClosedAd=nativeBigAd;
                    }
                    if(nativeBannerAd != null && nativeBannerAd.beShow) {
                        nativeBannerAd.hide();
                        curTempClosedAd = nativeBannerAd;
                    }
                    if(bannerAd != null && bannerAd.beShow) {
                        bannerAd.hide();
                        curTempClosedAd = bannerAd;
                    }
                }
                // only one banner-type ad is visible at a time
                if (bannerTypeList.indexOf(ad) != -1) {
                    for (AdInst a : bannerTypeList){
                        if (a != ad){
                            a.hide();
                        }
                    }
                }
            }

            @Override
            public void onHide(AdInst ad) {
                // Only interstitial-type ads restore the hidden banner-type ad. The field is
                // cleared so a second hide does not show it again.
                if (intersTypeList.indexOf(ad) != -1) {
                    if(curTempClosedAd != null) {
                        curTempClosedAd.show();
                        curTempClosedAd = null;
                    }
                }
            }
        };

        // init runs before setListener, and the listener is in place before the timer started
        // below drives any load or show. onShow and onHide call it without a null check.
        for (AdInst inst:adList){
            inst.init();
            inst.setListener(listener);
        }

        // 999999999 ms is about 11.6 days, roughly 200,000 ticks of 5000 ms. onFinish starts a
        // fresh timer, so ticking does not stop.
        tickCounter=new AdTickCounter(999999999, 5000);
        tickCounter.start();
    }

    /**
     * Reports on the parsed ids, not on intersAd or its load state; showInters relies on initAd
     * having created intersAd when this is true.
     */
    public boolean getIntersFlag(){
        return intersIds != null && intersIds.length > 0;
    }

    public void showInters(){
        if (getIntersFlag()) {
            intersAd.show();
        }
    }

    /**
     * Sets the position before show so the banner is placed there when it appears; pos is passed
     * unchanged to BannerAd.
     */
    public void showBanner(int pos){
        if (bannerAd != null) {
            bannerAd.setShowPos(pos);
            bannerAd.show();
        }
    }

    public void hideBanner(){
        if (bannerAd != null) {
            bannerAd.hide();
        }
    }

    /**
     * True only once the reward video has finished loading; the other flags below only report that
     * the instance exists.
     */
    public boolean getRewardVideoFlag(){
        return rewardVideoAd!=null && rewardVideoAd.getFlag();
    }

    public void showRewardVideo(){
        if (rewardVideoAd != null){
            rewardVideoAd.show();
        }
    }

    public boolean getIntersVideoFlag(){
        return intersVideoAd!=null;
    }

    public void showIntersVideo(){
        if (intersVideoAd != null){
            intersVideoAd.show();
        }
    }

    public boolean getNativeBigFlag(){
        return nativeBigAd!=null ;
    }

    public void hideNativeBig(){
        if (nativeBigAd != null)
            nativeBigAd.hide();
    }

    public void showNativeBig(){
        if (nativeBigAd != null){
            nativeBigAd.show();
        }
    }

    public void showNativeBanner(){
        if (nativeBannerAd != null){
            nativeBannerAd.show();
        }
    }

    public void hideNativeBanner(){
        if (nativeBannerAd != null)
            nativeBannerAd.hide();
    }

    public boolean getNativeIntersFlag(){
        return nativeIntersAd!=null ;
    }

    public void showNativeInters(){
        if (nativeIntersAd != null){
            nativeIntersAd.show();
        }
    }

    public void hideNativeInters(){
        if (nativeIntersAd != null)
            nativeIntersAd.hide();
    }

    /**
     * An inner class so onTick can reach adList; each tick lets every instance load, reload or run
     * its own timed work.
     */
    class AdTickCounter extends CountDownTimer {
        public AdTickCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            for (AdInst inst:adList){
                inst.tick();
            }
        }

        @Override
        public void onFinish() {
            tickCounter=new AdTickCounter(999999999, 5000);
            tickCounter.start();
        }
    }

    /**
     * Launches SplashAdActivity for a result with request code 1001 and a gamestart extra set to
     * true; the result returns to the caller's onActivityResult. Skipped when no splash id was
     * configured.
     */
    public void showSplashAd(Activity context) {
        if (TextUtils.isEmpty(splashId)) {
            Log.d("MARSDK", "showPlashAd failed. splashCodeID is empty");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("gamestart", true);
        Intent intent = new Intent(context, SplashAdActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 1001);
    }

}
