package com.flurry.android;

/**
 * Stand-in for Flurry's session listener (an analytics service, shut down and not served here).
 */
public interface FlurryAgentListener {
    void onSessionStarted();
}
