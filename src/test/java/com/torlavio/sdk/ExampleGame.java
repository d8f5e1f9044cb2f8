/*
 * Runs the game's side once as a demo and prints what happens: visitor sign-in against a local
 * SignInServer, then ad setup through AdCtrl, a bottom banner, and an interstitial shown over it.
 * The listener is registered before the login so the token lands in its queue. The server stops
 * once sign-in is done, since the ads come from the placeholder Xiaomi classes. After parseParams,
 * init and initAd, the main looper is idled so that its queued work runs before the show calls.
 */
package com.torlavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.marsdk.plugin.visitorlogin.MarVisitorSDK;
import com.torlavio.sdk.ad.mimo.v2.AdCtrl;
import com.torlavio.sdk.ad.mimo.v2.BannerAd;
import com.torlavio.sdk.verify.UToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import signin.SignInServer;

/**
 * The example: the game's part, under Robolectric as the Android host, against the sign-in
 * stand-in on this machine. Run it with: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void run() throws Exception {
        SignInServer server = new SignInServer(0);
        HashMap<String,String> settings = new HashMap<>();
        settings.put("MAR_APP_ID", "1001");
        settings.put("MAR_CHANNEL", "1001002");
        settings.put("MAR_SERVER_URL", "http://localhost:" + server.getPort());
        settings.put("MIMO_AD_APP_ID", "2882303761");
        settings.put("MIMO_AD_APP_NAME", "example");
        settings.put("MIMO_AD_BANNER_POS_ID", "banner1");
        settings.put("MIMO_AD_POPUP_POS_ID", "inters1");
        settings.put("MIMO_AD_VIDEO_POS_ID", "video1");
        SDKParams params = new SDKParams(settings);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MARSDK.getInstance().init(activity, params);
        GameListener game = new GameListener();
        MARSDK.getInstance().setSDKListener(game);

        MarVisitorSDK.getInstance().initSDK();
        MarVisitorSDK.getInstance().visitorLogin();
        // poll gives null after 10 seconds without a token, and the next line then throws
        // NullPointerException.
        UToken token = game.tokens.poll(10, TimeUnit.SECONDS);
        System.out.println("visitor login: user " + token.getUserID() + ", token " + token.getToken());
        server.stop();

        AdCtrl.Inst().parseParams(params);
        AdCtrl.Inst().init(new AdCtrl.InitListener() {
            @Override
            public void init(boolean isSuc) {
                System.out.println("ads init: " + isSuc);
            }
        });
        AdCtrl.Inst().initAd();
        // Advances Robolectric's main looper by 5 seconds and runs the tasks posted to it
        // meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AdCtrl.Inst().showBanner(BannerAd.POS_BOTTOM);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The placeholder banner is a TextView added with addContentView to an otherwise empty
        // content frame, so it is child 0.
        TextView banner = (TextView) content.getChildAt(0);
        // The height printed is BannerAd's default of 150.
        System.out.println("banner shown: \"" + banner.getText() + "\" at the bottom, " + banner.getLayoutParams().height + "px high");
        AdCtrl.Inst().showInters();
        System.out.println("interstitial shown: " + ShadowDialog.getLatestDialog().isShowing()
                + ", banner hidden meanwhile: " + (content.getChildCount() == 0));
    }
}
