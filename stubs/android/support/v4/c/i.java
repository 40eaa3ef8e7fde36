package android.support.v4.c;

import java.util.HashMap;

/**
 * Stand-in for the Android support library's array map (not served here): a plain map.
 */
public class i<K, V> extends HashMap<K, V> {
    public i() {
    }

    public i(int capacity) {
        super(capacity);
    }
}
