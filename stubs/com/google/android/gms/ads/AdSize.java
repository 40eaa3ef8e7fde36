package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google Play services' ad size (an ad service, not served here): carries a banner's
 * height.
 */
public final class AdSize {
    /** The banner size the pages use: as wide as its container and 50 dp high, as on a phone. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        // Always 50 dp; the real smart banner height varies with the screen.
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
