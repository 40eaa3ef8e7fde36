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
public final class InterstitialAdClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private com.google.android.gms.ads.AppEventListener appEventListener;
    private InternalAppEventListener internalAppEventListener;
    private String adUnitId;
    private boolean immersiveMode;
    private boolean loaded;

    public InterstitialAdClient(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAppEventListener(com.google.android.gms.ads.AppEventListener listener) {
        this.appEventListener = listener;
    }

    public void setAppEventListener(InternalAppEventListener listener) {
        this.internalAppEventListener = listener;
    }

    public void loadAd(ClientAdRequest request) {
        // Loads succeed at once and onAdLoaded runs inside this call; the real client loads over
        // the network and reports later, or fails.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Whether a load is under way; loads finish at once here. */
    public boolean isLoading() {
        return false;
    }

    /** Shows the ad; the user closes it at once. */
    public void show() {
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
