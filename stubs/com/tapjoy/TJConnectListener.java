package com.tapjoy;

/**
 * Stand-in for Tapjoy's connect listener (an ad service, not served here).
 */
public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
