/*
 * Holds an interval, an entry cap and an empty string-to-timestamp map, set by either constructor.
 */
package com.google.android.gms.common.throttle;

import android.util.ArrayMap;

public class Throttler {
    private final long intervalMillis;
    private final int maxEntries;
    private final ArrayMap<String, Long> timestamps;
    
    public Throttler() {
        // Defaults are 60000 ms (one minute) and 10 entries, and only this constructor presizes
        // the map.
        this.intervalMillis = 60000L;
        this.maxEntries = 10;
        this.timestamps = new ArrayMap<String, Long>(maxEntries);
    }
    
    public Throttler(int maxEntries, long intervalMillis) {
        this.intervalMillis = intervalMillis;
        this.maxEntries = maxEntries;
        this.timestamps = new ArrayMap<String, Long>();
    }
}
