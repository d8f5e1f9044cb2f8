/*
 * Collects what MARSDK tells the game in two thread-safe queues that tests drain with poll; the
 * other callbacks do nothing.
 */
package com.torlavio.sdk;

import com.torlavio.sdk.base.IMARSDKListener;
import com.torlavio.sdk.verify.UToken;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The game's listener in the tests and the example: keeps the tokens and result codes it is told.
 */
public class GameListener implements IMARSDKListener {
    /**
     * LinkedBlockingQueue is unbounded, so add never blocks, and readers can wait for an item with
     * a timed poll.
     */
    public final BlockingQueue<UToken> tokens = new LinkedBlockingQueue<>();
    public final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();

    @Override
    public void onResult(int code, String msg) {
        // Only the code is kept; the message is dropped.
        results.add(code);
    }

    /**
     * Left empty because no test checks these callbacks.
     */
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
        tokens.add(authResult);
    }

    @Override
    public void onRedeemResult(String data) {
    }
}
