package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Hashtable;

/**
 * Stand-in for Tapjoy (an ad service, not served here): connecting succeeds at once; the calls go
 * to android.util.Log under the tag "Tapjoy".
 */
public final class Tapjoy {
    static final String TAG = "Tapjoy";

    public static void connect(Context context, String sdkKey, Hashtable<String, Object> flags,
                               TJConnectListener listener) {
        Log.i(TAG, "connected " + flags);
        // Always succeeds inside this call and ignores the key; the real SDK connects over the
        // network and can fail.
        listener.onConnectSuccess();
    }

    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "start " + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "stop " + activity.getClass().getSimpleName());
    }
}
