/*
 * Checks visitor sign-in end to end under Robolectric against a local SignInServer: a first
 * visitorLogin saves an account, a later one signs into that account with a new token, no log line
 * holds the password or a token, and a wrong password brings no token and keeps the saved
 * password. setUp points MARSDK at the server and registers a GameListener whose queues the tests
 * poll with timeouts.
 */
package com.sdk.marsdk.plugin.visitorlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.torlavio.sdk.GameListener;
import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.SDKParams;
import com.torlavio.sdk.utils.StoreUtils;
import com.torlavio.sdk.verify.UToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import signin.SignInServer;

@RunWith(RobolectricTestRunner.class)
public class MarVisitorSDKTest {
    private SignInServer server;
    private Activity activity;
    private GameListener game = new GameListener();

    @Before
    public void setUp() throws Exception {
        server = new SignInServer(0);
        HashMap<String,String> settings = new HashMap<>();
        settings.put("MAR_APP_ID", "1001");
        settings.put("MAR_CHANNEL", "1001002");
        // The URL takes its port from getPort, not from the 0 passed to the constructor.
        settings.put("MAR_SERVER_URL", "http://localhost:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MARSDK.getInstance().init(activity, new SDKParams(settings));
        MarVisitorSDK.getInstance().initSDK();
        MARSDK.getInstance().setSDKListener(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstLoginRegistersAndLaterLoginUsesStoredAccount() throws Exception {
        MarVisitorSDK.getInstance().visitorLogin();
        // poll returns null after 10 seconds without a token, so a failed sign-in surfaces as a
        // NullPointerException on first below.
        UToken first = game.tokens.poll(10, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(4), game.results.poll(10, TimeUnit.SECONDS));
        // The signed-in user id must equal the one saved on the device, which MARSDK reads through
        // StoreUtils.
        assertEquals(first.getUserID(), MARSDK.getInstance().getSeverUserID());

        MarVisitorSDK.getInstance().visitorLogin();
        UToken second = game.tokens.poll(10, TimeUnit.SECONDS);
        // a new registration would give a new user id
        assertEquals(first.getUserID(), second.getUserID());
        // Same account, new token: each login is issued its own token.
        assertNotEquals(first.getToken(), second.getToken());

        // neither the account's password nor a token goes to the log
        String password = StoreUtils.getString(activity, "Visitor_pwd");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Every captured log message is searched, and it doubles as the failure text, so the
            // leaking line is printed.
            assertFalse(item.msg, item.msg.contains(password) || item.msg.contains(first.getToken())
                    || item.msg.contains(second.getToken()));
        }
    }

    @Test
    public void wrongPasswordStoresAndTellsNothing() throws Exception {
        MarVisitorSDK.getInstance().visitorLogin();
        // Waits for the first login so the account is stored before it is read back.
        game.tokens.poll(10, TimeUnit.SECONDS);
        String userName = StoreUtils.getString(activity, "Visitor_user");
        String password = StoreUtils.getString(activity, "Visitor_pwd");

        MarVisitorSDK.getInstance().accountLogin(userName, "wrong");
        // Nothing should arrive, so null after the shorter 2-second wait means a pass.
        assertNull(game.tokens.poll(2, TimeUnit.SECONDS));
        assertEquals(password, StoreUtils.getString(activity, "Visitor_pwd"));
    }
}
