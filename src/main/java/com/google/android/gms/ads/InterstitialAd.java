package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.internal.client.a;

/**
 * Thin wrapper: every public call is delegated unchanged to the inner client object made in the
 * constructor.
 */
public final class InterstitialAd {
  private final com.google.android.gms.ads.internal.client.d innerAd;

  public InterstitialAd(final Context context) {
    this.innerAd = new com.google.android.gms.ads.internal.client.d(context);
  }

  public void setAdListener(final AdListener adListener) {
    this.innerAd.a(adListener);
  }

  public void setAppEventListener(final com.google.android.gms.ads.a appEvenntListener) {
    this.innerAd.a(appEvenntListener);
    // A listener that is also of type a is registered a second time through that narrower type;
    // null clears that slot too, so an old listener is not kept.
    if (appEvenntListener instanceof a) {
      this.innerAd.a((a) appEvenntListener);
    } else if (appEvenntListener == null) {
      this.innerAd.a((a) null);
    }
  }

  public void loadAd(final AdRequest adRequest) {
    // A null adRequest throws NullPointerException here before reaching the inner ad.
    this.innerAd.a(adRequest.getClientRequest());
  }

  /**
   * A method to set the ad unit id.
   */
  public void setAdUnitId(final String adUnitId) {
    this.innerAd.a(adUnitId);
  }

  public void setImmersiveMode(boolean immersiveModeEnabled) {
    this.innerAd.a(immersiveModeEnabled);
  }

  public boolean isLoaded() {
    return this.innerAd.a();
  }

  public boolean isLoading() {
    return this.innerAd.b();
  }

  public void show() {
    this.innerAd.c();
  }
}
