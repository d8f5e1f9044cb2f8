/*
 * Tracks one ad type's lifecycle: a timer tick loads the next id when unloaded, and show either
 * displays a loaded ad or marks it to display once loading succeeds. hide dismisses the ad.
 * Results flow back through onLoad, onShow and onHide, which update the shared load and visibility
 * state and notify the controller's listener. Failed loads are retried on later ticks until the
 * failure cap is reached.
 */
package com.torlavio.sdk.ad.mimo.v2;

import android.util.Log;

import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.platform.MARPlatform;
import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.HashMap;

/**
 * Base for one ad type. Rotates through idList on each load attempt and keeps load and show state.
 * Subclasses implement the do* hooks and report back through onLoad, onShow and onHide; every type
 * loads and hides its mediation ad alike, in doLoad and doHide here.
 */
public class AdInst {
    public interface Listener{
        void onShow(AdInst ad);
        void onHide(AdInst ad);
    }

    /**
     * UNLOAD lets tick start a load, LOADING blocks new loads, and LOADED means show can display
     * at once.
     */
    enum LoadState{
        UNLOAD,
        LOADING,
        LOADED,
    }

    protected static final String TAG = "MARSDK-MimoAd";

    protected String []idList;
    /**
     * Index of the next id to try; wraps to 0 once it passes the end.
     */
    protected int idx = 0;
    protected String type;
    protected LoadState loadState=LoadState.UNLOAD;
    /**
     * isShow means onShow reported the ad on screen; ready2show means show was asked for before
     * loading finished; beShow means a show was requested and no onHide has come since.
     */
    protected boolean isShow=false;
    protected boolean ready2show=false;
    /**
     * Consecutive failed loads; reset by a successful load or by a show request.
     */
    protected int errorLoadTimes=0;
    /**
     * lastShowTime is when onShow last fired; recordShowTime sums visible time until it passes
     * recordShowTimeSpace.
     */
    protected long lastShowTime=0;
    protected long recordShowTime =0;
    protected long recordShowTimeSpace =0;

    protected Listener listener;
    protected MMAd ad;

    protected boolean beShow = false;

    public AdInst(String [] idList,String type){
        this.idList=idList;
        this.type=type;
    }

    public void init() {
        doInit();
    }

    public void setListener(Listener listener){
        this.listener=listener;
    }

    /**
     * Starts only from UNLOAD. With three ids, successive loads use ids 0, 1, 2, then 0 again.
     * With the base doLoad, the result arrives before idx is increased.
     */
    public void load(){
        if (loadState != LoadState.UNLOAD){
            return;
        }
        loadState = LoadState.LOADING;
        if (idx >= idList.length){
            idx = 0;
        }
        Log.d(TAG,"ad load ["+type+"] :" + idx + ":" + idList[idx]);
        doLoad(idList[idx]);
        ++idx;
    }

    protected void onLoad(boolean suc, MMAdError e){
        if (suc){
            Log.d(TAG,"ad onLoad ["+type+"] " + suc);
            loadState = LoadState.LOADED;
            errorLoadTimes=0;

            if (ready2show){
                doShow();
            }
        }
        else{
            loadState = LoadState.UNLOAD;
            errorLoadTimes++;
            Log.d(TAG,"ad onLoad ["+type+"] " + suc + ": " + ((e!=null)?e.errorMessage:"null"));
        }
    }

    public void show(){
        HashMap<String,String> map = new HashMap<>();
        map.put("type",type);
        map.put("event","show");
        MARPlatform.getInstance().UmCustomEvent("sdk_ad_event",new SDKParams(map));

        // Every call is counted for analytics above, even one ignored here. A repeated request
        // only resets errorLoadTimes, which reopens retries in tick.
        if (beShow || ready2show){
            errorLoadTimes=0;
            return;
        }
        beShow = true;

        if (isShow){
            return;
        }
        Log.d(TAG,"ad show ["+type+"] " + loadState.toString());
        // If the ad is not loaded yet, the request is remembered and onLoad shows it when a load
        // succeeds. Resetting errorLoadTimes lets tick resume loading even after the cap.
        if (loadState != LoadState.LOADED){
            ready2show = true;
            errorLoadTimes=0;
            return;
        }
        doShow();
    }

    public void hide(){
        if (!beShow) {
            return;
        }

        doHide();
    }

    /**
     * A failed show drops the ad back to UNLOAD so the next tick reloads it. The listener must be
     * set, since it is called without a null check.
     */
    protected void onShow(boolean suc){
        Log.d(TAG,"ad onShow ["+type+"] " + suc);
        isShow = suc;

        HashMap<String,String> map = new HashMap<>();
        map.put("type",type);
        map.put("event","onShow");
        map.put("success",""+suc);
        MARPlatform.getInstance().UmCustomEvent("sdk_ad_event",new SDKParams(map));

        lastShowTime=System.currentTimeMillis();

        if (!suc){
            loadState = LoadState.UNLOAD;
        }else {
            listener.onShow(this);
        }
    }

    protected void onHide() {

        beShow = false;

        // Visible time counts only for a show that succeeded and was timed; abs keeps the sum
        // non-negative if the clock moves back. With recordShowTimeSpace at its initial 0, any
        // visible time passes it, so the ad is marked UNLOAD for a fresh load.
        if (isShow && loadState != LoadState.LOADING && lastShowTime > 0) {
            recordShowTime += Math.abs(System.currentTimeMillis() - lastShowTime);
            if (recordShowTime > recordShowTimeSpace) {
                recordShowTime = 0;
                loadState = LoadState.UNLOAD;
            }
            lastShowTime = 0;
        }
        isShow = false;
        ready2show = false;
        listener.onHide(this);
        Log.d(TAG,"ad onHide ["+type+"] ");
    }

    protected void tick(){
        if (loadState != LoadState.UNLOAD){
            doTick();
        }
        else{
            // stop reloading after every id has failed twice
            if (errorLoadTimes >= 2*idList.length){
                // With 3 ids, loading stops after 6 failures in a row; after that only doTick runs
                // until a show request resets the count.
                doTick();
            }
            else{
                load();
            }
        }
    }

    protected void doInit(){}
    /**
     * Loads synchronously; a null error counts as success, and onLoad runs inside this call.
     */
    protected void doLoad(String adId){
        ad = new MMAd(adId);
        MMAdError error = ad.load();
        onLoad(error == null, error);
    }
    protected void doShow(){}
    /**
     * onHide is what clears beShow; an override that skips it leaves the ad marked as shown, so
     * hide keeps reaching doHide.
     */
    protected void doHide(){
        if (ad != null) {
            ad.dismiss();
        }
        onHide();
    }
    protected void doTick(){}

    /**
     * True only in LOADED, the state in which show displays the ad at once.
     */
    public boolean getFlag() {
        return this.loadState == LoadState.LOADED;
    }
}
