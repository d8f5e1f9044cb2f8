package com.torlavio.sdk.verify;

/**
 * The result of a sign-in: the user ids and the token the game server gave.
 */
public class UToken {
    /**
     * suc is false and the strings are null until their setters run.
     */
    private boolean suc;
    private String userID;
    private String sdkUserID;
    private String token;

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
