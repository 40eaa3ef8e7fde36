package com.tapjoy;

/**
 * Stand-in for Tapjoy's connect flag names (an ad service, not served here).
 */
public final class TapjoyConnectFlag {
    public static final String FLAG_ARRAY = "TJC_OPTION_FLAG_ARRAY";
    public static final String STORE_ARRAY = "TJC_OPTION_STORE_ARRAY";
}
