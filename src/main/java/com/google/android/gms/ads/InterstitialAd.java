package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.client.InternalAppEventListener;

/**
 * Thin wrapper: every public call is delegated unchanged to the inner client object made in the
 * constructor.
 */
public final class InterstitialAd {
  private final com.google.android.gms.ads.internal.client.InterstitialAdClient innerAd;

  public InterstitialAd(final Context context) {
    this.innerAd = new com.google.android.gms.ads.internal.client.InterstitialAdClient(context);
  }

  public void setAdListener(final AdListener adListener) {
    this.innerAd.setAdListener(adListener);
  }

  public void setAppEventListener(final AppEventListener appEventListener) {
    this.innerAd.setAppEventListener(appEventListener);
    // A listener that is also an InternalAppEventListener is registered a second time through
    // that narrower type; null clears that slot too, so an old listener is not kept.
    if (appEventListener instanceof InternalAppEventListener) {
      this.innerAd.setAppEventListener((InternalAppEventListener) appEventListener);
    } else if (appEventListener == null) {
      this.innerAd.setAppEventListener((InternalAppEventListener) null);
    }
  }

  public void loadAd(final AdRequest adRequest) {
    // A null adRequest throws NullPointerException here before reaching the inner ad.
    this.innerAd.loadAd(adRequest.getClientRequest());
  }

  /**
   * A method to set the ad unit id.
   */
  public void setAdUnitId(final String adUnitId) {
    this.innerAd.setAdUnitId(adUnitId);
  }

  public void setImmersiveMode(boolean immersiveModeEnabled) {
    this.innerAd.setImmersiveMode(immersiveModeEnabled);
  }

  public boolean isLoaded() {
    return this.innerAd.isLoaded();
  }

  public boolean isLoading() {
    return this.innerAd.isLoading();
  }

  public void show() {
    this.innerAd.show();
  }
}
