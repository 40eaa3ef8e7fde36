package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Date;

public final class AdRequest {
  /**
   * The device ID of the emulator.
   */
  public static final String DEVICE_ID_EMULATOR = com.google.android.gms.ads.internal.client.ClientAdRequest.DEVICE_ID_EMULATOR;

  private final com.google.android.gms.ads.internal.client.ClientAdRequest clientRequest;

  private AdRequest(final Builder builder) {
    // The client request is built from the builder's state once, here; later builder calls go to
    // the builder, not to this AdRequest.
    this.clientRequest = new com.google.android.gms.ads.internal.client.ClientAdRequest(builder.clientBuilder);
  }

  /**
   * A method to retrieve the internal client request.
   */
  public com.google.android.gms.ads.internal.client.ClientAdRequest getClientRequest() {
    return clientRequest;
  }

  /**
   * The Builder is used to create instances of AdRequest.
   */
  public static final class Builder {

    /**
     * All setters forward to this one builder, so a single Builder accumulates every
     * setting until build().
     */
    private final com.google.android.gms.ads.internal.client.ClientAdRequest.Builder clientBuilder =
        new com.google.android.gms.ads.internal.client.ClientAdRequest.Builder();

    /**
     * Registers the emulator as a test device before any other setting, so every request starts
     * with it.
     */
    public Builder() {
      // the emulator is added as a test device by default
      clientBuilder.addTestDevice(DEVICE_ID_EMULATOR);
    }

    /**
     * Sets the content URL.
     * @param contentUrl a URL relevant to this ad request
     * @return the ad request builder that requested the ad
     */
    public Builder setContentUrl(String contentUrl) {
      clientBuilder.setContentUrl(contentUrl);
      return this;
    }

    /**
     * Sets the user's gender.
     *
     * @param gender the user's gender as an integer
     * @return the ad request builder that requested the ad
     */
    public Builder setGender(final int gender) {
      clientBuilder.setGender(gender);
      return this;
    }

    /**
     * Sets the birthday of the user.
     *
     * @param birthday the birthday of the user as a Date object.
     * @return the ad request builder that requested the ad
     */
    public Builder setBirthday(final Date birthday) {
      clientBuilder.setBirthday(birthday);
      return this;
    }

    /**
     * Sets the user location.
     *
     * @param location an android.location Location object.
     * @return the ad request builder that requested the ad
     */
    public Builder setLocation(final Location location) {
      clientBuilder.setLocation(location);
      return this;
    }

    /**
     * Allows specifying arbitrary types of extras to be passed to a mediation
     * adapter.
     *
     * @param networkExtrasClassName the class that will receive the extras
     * @param networkExtras a bundle of extras to pass
     * @return the ad request builder that requested the ad
     */
    public Builder addNetworkExtras(
        final Class<? extends com.google.android.gms.ads.mediation.NetworkExtras> networkExtrasClassName,
        final Bundle networkExtras) {
      // The extras are stored first, then checked; a null networkExtrasClassName or networkExtras
      // throws NullPointerException at the check below.
      clientBuilder.addNetworkExtras(networkExtrasClassName, networkExtras);
      // Only extras for AdMobAdapter with "_emulatorLiveAds" true reach the call below; any other
      // class or a false flag leaves the emulator as registered in the constructor.
      if (networkExtrasClassName.equals(AdMobAdapter.class)
          && networkExtras.getBoolean("_emulatorLiveAds")) {
        clientBuilder.removeTestDevice(DEVICE_ID_EMULATOR);
      }
      return this;
    }

    /**
     * Specifies a test device.
     *
     * @param deviceId the ID of the test device
     * @return the ad request builder that requested the ad
     */
    public Builder addTestDevice(final String deviceId) {
      clientBuilder.addTestDevice(deviceId);
      return this;
    }

    /**
     * Sets whether you want to receive test ads.
     *
     * @param forceTesting true if inventory is forced to testing ads
     * @return the ad request builder that requested the ad
     */
    public Builder setForceTesting(final boolean forceTesting) {
      clientBuilder.setForceTesting(forceTesting);
      return this;
    }

    /**
     * Specify whether this request is tagged for child-directed treatment.
     *
     * @param tagForChildDirectedTreatment whether the request is tagged for treatment meant for
     *                                     children.
     * @return the ad request builder that requested the ad
     */
    public Builder setTagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
      clientBuilder.setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
      return this;
    }

    /**
     * Constructs the ad request.
     *
     * @return the ad request
     */
    public AdRequest build() {
      // Each call makes a new AdRequest from the builder's current state, so one builder can
      // produce several requests.
      return new AdRequest(this);
    }
  }
}
