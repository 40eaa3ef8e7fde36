/*
 * Interstitial singleton that lets an ad show only when more than 90 seconds have passed since the
 * previous show. The gate lets the first show through.
 */
package commonlib.ads;

import commonlib.throttle.TimeGate;

public class ThrottledInterstitialAd extends BaseInterstitialAd {

    TimeGate timer = new TimeGate(90 * 1000);
    private static InterstitialController instance;

    public static InterstitialController getInstance() {
        if(instance != null) {
            return instance;
        } else {
            instance = new ThrottledInterstitialAd();
            return instance;
        }
    }

    private ThrottledInterstitialAd() {}

    @Override
    protected boolean canShow() {
        return timer.isExpired();
    }

    @Override
    public void performShow() {
        timer.markNow();
    }
}
