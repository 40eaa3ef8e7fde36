package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's agent (an analytics service, shut down and not served here): sessions and
 * events go to android.util.Log under the tag "FlurryAgent".
 */
public final class FlurryAgent {
    static final String TAG = "FlurryAgent";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> params) {
        Log.i(TAG, event + " " + params);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session ended");
    }

    public static class Builder {
        private boolean logEnabled;
        private FlurryAgentListener listener;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withListener(FlurryAgentListener listener) {
            this.listener = listener;
            return this;
        }

        /** Starts a session, then tells the listener. */
        public void build(Context context, String apiKey) {
            // The API key is ignored; Flurry's agent uses it to start a session.
            if (logEnabled) {
                Log.i(TAG, "session started");
            }
            if (listener != null) {
                listener.onSessionStarted();
            }
        }
    }
}
