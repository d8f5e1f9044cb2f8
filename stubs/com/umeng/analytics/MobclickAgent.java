package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Umeng's analytics SDK, which Maven Central does not serve: its custom-event call
 * only, which logs each event it is given.
 */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.d("MARSDK", "analytics event " + eventId + " " + values);
    }
}
