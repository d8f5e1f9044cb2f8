/*
 * Holds the process-wide SDK state (the game's activity, its settings and the registered
 * listeners) and relays results to the listeners in the order they were added. init must run
 * before any getter that reads the context or the params, or those calls dereference a null field.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Application;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.utils.GUtils;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK core that the plug-ins call. The game starts it with init(activity, params); the params
 * hold MAR_APP_ID, MAR_CHANNEL (the app id followed by the master id) and MAR_SERVER_URL.
 */
public class MARSDK {
    private static MARSDK instance;

    private Activity context;
    private SDKParams params;
    /**
     * Dispatch iterates over a snapshot, so a listener added during a callback is not told of that
     * result.
     */
    private List<IMARSDKListener> listeners = new CopyOnWriteArrayList<>();

    private MARSDK(){

    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static MARSDK getInstance(){
        if (instance == null) {
            instance = new MARSDK();
        }
        return instance;
    }

    public void init(Activity context, SDKParams params){
        this.context = context;
        this.params = params;
    }

    public Activity getContext(){
        return context;
    }

    public Application getApplication(){
        return context.getApplication();
    }

    public int getAppID(){
        return Integer.parseInt(params.getString("MAR_APP_ID"));
    }

    public int getCurrChannel(){
        // The tests' "1001002" parses to 1001002; a missing or non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(params.getString("MAR_CHANNEL"));
    }

    public String getMARServerURL(){
        return params.getString("MAR_SERVER_URL");
    }

    public String getSDKVersionCode(){
        return "1";
    }

    public String getSeverUserID(){
        // StoreUtils returns "" when no id has been saved under this key.
        return StoreUtils.getString(context, GUtils.SERVICE_USER_ID);
    }

    public void setSDKListener(IMARSDKListener listener){
        // Appends rather than replaces, so the same listener added twice is told every result
        // twice.
        listeners.add(listener);
    }

    public void onResult(int code, String msg){
        for (IMARSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public void onAuthnVisitor(UToken token){
        for (IMARSDKListener listener : listeners) {
            listener.onAuthResult(token);
        }
    }
}
