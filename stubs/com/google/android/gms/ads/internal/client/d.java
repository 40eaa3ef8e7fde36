package com.google.android.gms.ads.internal.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;

/**
 * Stand-in for Google Play services' interstitial client (an ad service, not served here): a load
 * succeeds at once and is reported to the listener; showing reports the ad closed on the main
 * thread and uses the ad up.
 */
public final class d {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private com.google.android.gms.ads.a appEventListener;
    private a internalAppEventListener;
    private String adUnitId;
    private boolean immersiveMode;
    private boolean loaded;

    public d(Context context) {
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public void a(com.google.android.gms.ads.a listener) {
        this.appEventListener = listener;
    }

    public void a(a listener) {
        this.internalAppEventListener = listener;
    }

    /** Loads the ad. */
    public void a(b request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /** Ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Immersive mode. */
    public void a(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return loaded;
    }

    /** Whether a load is under way; loads finish at once here. */
    public boolean b() {
        return false;
    }

    /** Shows the ad; the user closes it at once. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        });
    }
}
