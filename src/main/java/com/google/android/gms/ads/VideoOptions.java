package com.google.android.gms.ads;

import com.google.android.gms.internal.hh;

@hh
public final class VideoOptions {
  /**
   * Set once from the builder and never changed, so a VideoOptions value is immutable.
   */
  private final boolean startMuted;

  /**
   * Help construct VideoOptions objects.
   */
  public static final class Builder {
    // Store values of VideoOptions as they are set with the builder.
    private boolean startMuted = false;

    public Builder setStartMuted(boolean startMuted) {
      this.startMuted = startMuted;
      return this;
    }

    public VideoOptions build() {
      return new VideoOptions(this);
    }
  }

  private VideoOptions(Builder builder) {
    startMuted = builder.startMuted;
  }

  /**
   * @return true if the option has been set to initially mute video content.
   */
  public boolean getStartMuted() {
    return startMuted;
  }
}
