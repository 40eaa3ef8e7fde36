/*
 * Holds one process-wide InterstitialAd, built from the application context with the unit id given
 * on the first getInstance() call. Later calls return that instance and ignore their unitId. Using
 * the application context keeps the ad from holding an Activity.
 */
package commonlib.ads;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class InterstitialManager {

    public static InterstitialManager getInstance(Application application, String unitId) {

        if(instance != null) {
            return instance;
        } else {
            Context applicationContext = application.getApplicationContext();
            instance = new InterstitialManager();
            instance.ad = new InterstitialAd(applicationContext);
            instance.ad.setAdUnitId(unitId);
            return instance;
        }
    }

    InterstitialAd ad;

    private static InterstitialManager instance;

    private InterstitialManager() {}

    public InterstitialAd getAd() {
        return ad;
    }
}
