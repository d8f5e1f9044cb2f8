/*
 * Runs a visitor login against the MAR server in two stages. The first stage either registers a
 * new account in one step (fastRegister) or logs in with credentials saved by an earlier run
 * (accountLogin), choosing by what local storage holds. On success it saves the credentials and
 * passes the returned nickname, token and user id as a JSON extension to loginVisitorToken. That
 * second stage exchanges the extension for a visitor token, wraps it in a UToken and hands it to
 * MARSDK. Network calls run on newly started threads, and initSDK installs a listener that stores
 * the game server user id from a successful auth result.
 */
package com.sdk.marsdk.plugin.visitorlogin;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.log.Log;
import com.torlavio.sdk.utils.Des3Util;
import com.torlavio.sdk.utils.GUtils;
import com.torlavio.sdk.utils.PassWordCreate;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable state besides the singleton, so the account survives between runs only through
 * StoreUtils and MARSDK.
 */
public class MarVisitorSDK {
    private static MarVisitorSDK instance = null;
    /**
     * Storage key for the visitor account name. It is written after a successful registration or
     * password login and read by visitorLogin to pick a path.
     */
    private final String USER_NAME_KEY = "Visitor_user";
    /**
     * Storage key for the visitor password, paired with USER_NAME_KEY and always written together
     * with it.
     */
    private final String PASSWORD_KEY = "Visitor_pwd";
    private MarVisitorSDK(){

    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static MarVisitorSDK getInstance(){
        if (instance == null) {
            instance = new MarVisitorSDK();
        }

        return instance;
    }

    /**
     * Entry point for visitor login. The decision runs off the calling thread, and the chosen
     * method starts yet another thread of its own.
     */
    public void visitorLogin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userName = StoreUtils.getString(MARSDK.getInstance().getContext(),USER_NAME_KEY);
                    String pwd = StoreUtils.getString(MARSDK.getInstance().getContext(),PASSWORD_KEY);

                    // An empty name or password counts as no saved account, so a new one is
                    // registered; otherwise the saved pair is reused. The catch also covers any
                    // failure while reading storage.
                    if (userName.isEmpty() || pwd.isEmpty()) {
                        fastRegister();
                    } else {
                        accountLogin(userName, pwd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Second stage, called synchronously on the worker thread of accountLogin or fastRegister with
     * the JSON extension they build. Only a response whose status is 200 produces callbacks.
     */
    private void loginVisitorToken(String extension) {
        Log.w("MARSDK", "start get token");
        String url = MARSDK.getInstance().getMARServerURL() + "/mobile/login/getVisitorToken";

        Map<String,String> params = new HashMap<>();
        params.put("channelId", MARSDK.getInstance().getCurrChannel() + "");
        // A fixed "1" is sent here, while VisitorLogin sends MARSDK's own getSDKVersionCode.
        params.put("sdkVersionCode","1");
        params.put("userId",MARSDK.getInstance().getSeverUserID());
        params.put("gameVersion",GUtils.getAppVersionName(MARSDK.getInstance().getContext()));
        params.put("extension",extension);

        Log.d("MARSDK", "login visitor sign str:" + params.keySet());
        String authResult = VisitorHttp.httpPostRemoveHead(url, params);
        Log.d("MARSDK", "login visitor result received");
        if(authResult != null && !TextUtils.isEmpty(authResult)){
            try {

                JSONObject jsonObj = new JSONObject(authResult);
                // getInt throws JSONException when status is missing; that is caught below and
                // logged, with no callback.
                int state = jsonObj.getInt("status");
                if(state != 200){
                    Log.d("MARSDK","auth failed. the state is " + state);
                    return;
                }

                JSONObject jsonData = jsonObj.getJSONObject("data");
                // optString gives an empty string for an absent key, so the UToken may carry empty
                // ids rather than failing.
                String userId = jsonData.optString("userId");
                String token = jsonData.optString("token");


                UToken uToken = new UToken();
                uToken.setSuc(true);
                uToken.setSdkUserID(userId);
                uToken.setUserID(userId);
                uToken.setToken(token);

                // The token is delivered to MARSDK before result code 4 is reported, so listeners
                // of the result can rely on the auth already being set.
                MARSDK.getInstance().onAuthnVisitor(uToken);
                MARSDK.getInstance().onResult(4,"login success");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else{
            Log.d("MARSDK","login visitor null");
        }

    }

    /**
     * Logs in with a name and password on a new thread. If the server accepts them, it saves the
     * pair and continues with loginVisitorToken.
     */
    public void accountLogin(final String userName, final String pwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String appId = MARSDK.getInstance().getAppID() + "";
                // Removes every occurrence of the app id from the channel text. For example, app
                // id 1001 and channel 10012 give masterId "2".
                String masterId = ( MARSDK.getInstance().getCurrChannel() + "").replaceAll(appId, "");

                Map<String,String> params = new HashMap<>();
                params.put("gameId",appId);
                params.put("masterId",masterId);
                params.put("password",pwd);
                params.put("userName",userName);
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("masterId",masterId);
                    jsonObject.put("gameId",appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The sign covers only masterId and gameId; userName and password are sent beside
                // it as ordinary params.
                params.put("sign",getSign(jsonObject.toString()));

                String result = VisitorHttp.httpPostRemoveHead(MARSDK.getInstance().getMARServerURL() + "/mobile/maruser/loginPwd", params);

                if (result != null && !result.isEmpty()) {
                    Log.w("MARSDK","login result received");
                    try {
                        JSONObject rst = new JSONObject(result);
                        int status = rst.getInt("status");

                        if (status != 200) {
                            Log.w("MARSDK", "login fail");
                            return;
                        }

                        // Credentials are persisted only after status 200, so a pair passed in by
                        // a caller is kept only once the server accepts it.
                        StoreUtils.putString(MARSDK.getInstance().getContext(),USER_NAME_KEY,userName);
                        StoreUtils.putString(MARSDK.getInstance().getContext(),PASSWORD_KEY,pwd);
                        JSONObject data = rst.getJSONObject("data");
                        JSONObject extension = new JSONObject();
                        // getString throws if any of the three fields is missing. The credentials
                        // are already saved by then, so a later visitorLogin still uses them.
                        extension.put("marNickName", data.getString("marNickName"));
                        extension.put("marToken", data.getString("marToken"));
                        extension.put("marUserId", data.getString("marUserId"));
                        loginVisitorToken(extension.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("MARSDK", "register result is null");
                }
            }
        }).start();

    }

    /**
     * Asks the server to create an account on a new thread. Name and password come back in the
     * response rather than from the caller.
     */
    public void fastRegister() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String appId = MARSDK.getInstance().getAppID() + "";
                String masterId = ( MARSDK.getInstance().getCurrChannel() + "").replaceAll(appId, "");

                Map<String,String> params = new HashMap<>();
                params.put("gameId",appId);
                params.put("masterId",masterId);
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("masterId",masterId);
                    jsonObject.put("gameId",appId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.put("sign",getSign(jsonObject.toString()));

                String result = VisitorHttp.httpPostRemoveHead(MARSDK.getInstance().getMARServerURL() + "/mobile/maruser/registerOneKey", params);

                if (result != null && !result.isEmpty()) {
                    Log.w("MARSDK","fast register result received");
                    try {
                        JSONObject json = new JSONObject(result);
                        int state = json.getInt("status");
                        if (state != 200) {
                            Log.w("MARSDK", "fast register fail");
                            return;
                        }

                        Log.w("MARSDK", "visitor register success");
                        JSONObject data = json.getJSONObject("data");

                        // Saving the server-issued pair makes the next visitorLogin take the
                        // accountLogin branch instead of registering again.
                        StoreUtils.putString(MARSDK.getInstance().getContext(),USER_NAME_KEY,data.getString("marUserName"));
                        StoreUtils.putString(MARSDK.getInstance().getContext(),PASSWORD_KEY,data.getString("marPassword"));

                        JSONObject extension = new JSONObject();
                        extension.put("marNickName", data.getString("marNickName"));
                        extension.put("marToken", data.getString("marToken"));
                        extension.put("marUserId", data.getString("marUserId"));
                        loginVisitorToken(extension.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w("MARSDK", "fast register result is null");
                }
            }
        }).start();
    }

    /**
     * Builds a new key with PassWordCreate on each call and prefixes it to the Des3Util encryption
     * of data, so key and ciphertext travel as one string.
     */
    private String getSign(String data) {
        String key = new PassWordCreate().createPassWord(24);
        return key + Des3Util.encrypt(data, key);
    }

    /**
     * Replaces MARSDK's listener with one in which only onAuthResult does anything. Every other
     * callback is ignored while this listener is set.
     */
    public void initSDK(){
        MARSDK.getInstance().setSDKListener(new IMARSDKListener() {
            @Override
            public void onResult(int code, String msg) {

            }
            @Override
            public void onPayResult(int code, String msg) {
            }

            @Override
            public void onLoginResult(String data) {
            }

            @Override
            public void onSwitchAccount(String data) {
            }

            @Override
            public void onLogout() {
            }

            @Override
            public void onAuthResult(UToken authResult) {
                // Logged for every auth result, including one whose isSuc is false.
                Log.w("MARSDK", "on visitor login success");
                if(authResult.isSuc()){//判断游戏服务器是否登录成功:
                    String severUserID = authResult.getUserID();//获取游戏服务器登录成功后返回的userId.
                    if(!TextUtils.isEmpty(severUserID.trim())){
                        //将serverUserID保存起来
                        Log.w("MARSDK","sava user id");
                        GUtils.setServiceUserId(MARSDK.getInstance().getContext(), severUserID);
                    }
                }


            }

            @Override
            public void onRedeemResult(String data) {
            }
        });
    }



    /**
     * Alternative token request whose extension carries only the encrypted channel id. The request
     * runs in doInBackground, and the response is handled in onPostExecute, which AsyncTask runs
     * on the main thread.
     */
    static class VisitorLogin extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... voids) {

            JSONObject json = new JSONObject();

            String url = MARSDK.getInstance().getMARServerURL() + "/mobile/login/getVisitorToken";
            Map<String,String> params = new HashMap<>();
            params.put("channelId", MARSDK.getInstance().getCurrChannel() + "");
            // Placeholder so the key exists even if building the encrypted extension below fails.
            params.put("extension","");
            params.put("sdkVersionCode",MARSDK.getInstance().getSDKVersionCode());
            params.put("userId",MARSDK.getInstance().getSeverUserID());
            params.put("gameVersion", GUtils.getAppVersionName(MARSDK.getInstance().getContext()));

            try {
                json.put("channelId",MARSDK.getInstance().getCurrChannel());

                String key = new PassWordCreate().createPassWord(24);
                // If JSON building or encryption throws, extension keeps the empty value put above
                // and the request is still sent.
                params.put("extension",key + Des3Util.encrypt(json.toString(),key));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("MARSDK", "login visitor sign str:" + params.toString());
            // May return null or an empty string; onPostExecute checks for both.
            return VisitorHttp.httpPostRemoveHead(url, params);
        }

        @Override
        protected void onPostExecute(String authResult) {
            if(authResult != null && !TextUtils.isEmpty(authResult)){
                try {

                    JSONObject jsonObj = new JSONObject(authResult);
                    int state = jsonObj.getInt("status");
                    // Same handling as loginVisitorToken: a non-200 status logs and stops before
                    // any UToken is built.
                    if(state != 200){
                        Log.d("MARSDK","auth failed. the state is " + state);
                        return;
                    }

                    JSONObject jsonData = jsonObj.getJSONObject("data");
                    String userId = jsonData.optString("userId");
                    String token = jsonData.optString("token");


                    UToken uToken = new UToken();
                    uToken.setSuc(true);
                    uToken.setSdkUserID(userId);
                    uToken.setUserID(userId);
                    uToken.setToken(token);

                    // Delivers the token before result code 4, in the same order as
                    // loginVisitorToken.
                    MARSDK.getInstance().onAuthnVisitor(uToken);

                    MARSDK.getInstance().onResult(4,"login success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                Log.d("MARSDK","login visitor ======================= null");
            }
        }
    }
}
