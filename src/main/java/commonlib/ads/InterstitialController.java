/*
 * Shows an interstitial on request and tells the caller through ShowCallback whether it was
 * displayed.
 */
package commonlib.ads;

public interface InterstitialController {

    interface ShowCallback {

        void onResult(boolean shown);
    }

    void show(ShowCallback callback);
}
