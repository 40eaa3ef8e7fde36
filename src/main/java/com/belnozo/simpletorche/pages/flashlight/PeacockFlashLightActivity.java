/*
 * Main activity that chooses which light fragment to host and routes navigation, ads and exit.
 * onCreate adds a screen-light fragment when the device lacks a flash; otherwise it adds a Camera2
 * fragment on Nougat or later and a legacy camera fragment below that. Each fragment is looked up
 * by tag first, so a recreated activity does not add a second copy. The hosted fragments call back
 * into openMorseActivity, openScreenMorseActivity and openColorScreenChecked. A back press passes
 * through the rate dialog, then an own ad whose exit button ends in exitApp, before the default
 * back handling runs.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belnozo.simpletorche.PeacockLightApplication;
import com.belnozo.simpletorche.pages.PeacockCamera2MorseActivity;
import com.belnozo.simpletorche.pages.PeacockColorScreenActivityPeacock;
import com.belnozo.simpletorche.pages.PeacockMorseActivity;
import com.belnozo.simpletorche.pages.PeacockScreenMorseActivity;
import com.belnozo.simpletorche.helper.AdManager;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.helper.AppSettings;
import com.tapjoy.TJConnectListener;
import com.tapjoy.Tapjoy;
import com.tapjoy.TapjoyConnectFlag;

import commonlib.RateDialog;
import commonlib.ads.ThrottledInterstitialAd;
import commonlib.pages.BaseActivity;
import commonlib.util.CameraCompat;

import java.util.Hashtable;

public class PeacockFlashLightActivity extends BaseActivity {

    /**
     * Created with the activity but only added in onCreate when no fragment with its tag exists;
     * after recreation the restored fragment is the one on screen, not this instance.
     */
    PeacockNormalLightFragment normalLightFragment = new PeacockNormalLightFragment();
    PeacockScreenLightFragment screenLightFragment = new PeacockScreenLightFragment();

    /**
     * Picks the Camera2-based Morse activity on Nougat or later and the legacy camera one
     * otherwise, the same split onCreate uses for the light fragment.
     */
    public void openMorseActivity() {
        if(PeacockLightApplication.isAndroidNougatOrLater())
        {
            startActivity(new Intent(getApplicationContext(), PeacockCamera2MorseActivity.class));
        }
        else
        {
            startActivity(new Intent(getApplicationContext(), PeacockMorseActivity.class));
        }
    }

    public void openScreenMorseActivity()
    {
        startActivity(new Intent(getApplicationContext(), PeacockScreenMorseActivity.class));
    }

    /**
     * When RateDialog reports ads blocked, the color screen opens at once; otherwise the throttled
     * interstitial is shown and openColorScreen is reached through its callback.
     */
    public void openColorScreenChecked() {
        if (RateDialog.peekInstance().isAdBlocked()) {
            startActivity(new Intent(getApplicationContext(),PeacockColorScreenActivityPeacock.class));
        }
        else
        {
            ThrottledInterstitialAd.getInstance().show(FlashLightActivityCallback.create(this));
        }
    }

    /**
     * A true isUserLeftApp is recorded with AdManager.setAdsReady(true), which later makes
     * onBackPressed skip its own ad and exit directly.
     */
    void openColorScreen(boolean isUserLeftApp)
    {
        if(isUserLeftApp)
        {
            AdManager.setAdsReady(true);
        }
        startActivity(new Intent(getApplicationContext(),PeacockColorScreenActivityPeacock.class));
    }

    /**
     * Connects the Tapjoy SDK with logging enabled and the flag and store option arrays; both
     * connect outcomes are ignored.
     */
    private void connectTapjoy(String tapjoUserId) {
        Hashtable<String, Object> tapjoyConnectFlags = new Hashtable<String, Object>();
        tapjoyConnectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        tapjoyConnectFlags.put("flag", TapjoyConnectFlag.FLAG_ARRAY);
        tapjoyConnectFlags.put("store", TapjoyConnectFlag.STORE_ARRAY);

        Tapjoy.connect(getApplicationContext(),
                tapjoUserId, tapjoyConnectFlags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                    }

                    @Override
                    public void onConnectFailure() {
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The flashing speed is reset to 0 only on a fresh launch, not when the activity is
        // recreated.
        if (savedInstanceState == null) {
            AppSettings.getInstance().setFlashingSpeed(0);
        }

        connectTapjoy("YOUR_TAPJOY_SDK_KEY");


        // Without a flash, the no-flash dialog is shown and the screen serves as the light;
        // commitAllowingStateLoss does not throw if state was already saved.
        if (!CameraCompat.hasFlashFeature(getApplicationContext())) {

            new NoFlashDialog().show(this);

            if(getFragmentManager().findFragmentByTag("PeacockScreenLightFragment") == null)
            {
                getFragmentManager().beginTransaction().add(android.R.id.content, screenLightFragment,
                        "PeacockScreenLightFragment").commitAllowingStateLoss();
            }
        } else {
            // Each branch adds its fragment only when the tag is missing, because the
            // FragmentManager restores fragments after recreation and adding again would stack two
            // light fragments.
            if(PeacockLightApplication.isAndroidNougatOrLater())
            {
                if(getFragmentManager().findFragmentByTag("Camera2LightFragment") == null)
                {
                    Camera2LightFragment fragment = new Camera2LightFragment();
                    getFragmentManager().beginTransaction().add(android.R.id.content, fragment,
                            "Camera2LightFragment").commit();
                }
            }
            else
            {
                if(getFragmentManager().findFragmentByTag("PeacockNormalLightFragment") == null)
                {
                    getFragmentManager().beginTransaction().add(android.R.id.content, normalLightFragment
                            , "PeacockNormalLightFragment").commitAllowingStateLoss();
                }

            }

            // Fresh launches on devices with a flash reset the rate dialog flags and both
            // AdManager flags and log an app open; the no-flash path skips all of this.
            if (savedInstanceState == null)
            {
                RateDialog rateDialog = RateDialog.peekInstance();
                rateDialog.setDialogShowing(false);
                rateDialog.setPendingRate(false);
                AdManager.setAdsEnabled(false);
                AdManager.setAdsReady(false);
                AnalyticsLogger.logAppOpen();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Runs on every destruction of the activity, including those caused by configuration
        // changes.
        AppSettings.getInstance().incrementOnOffTextStatusCount();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The rate dialog gets the first chance: if no rate is pending and it is not showing,
        // onAppLaunch may open it, and the back press is consumed when it does.
        RateDialog rateDialog = RateDialog.peekInstance();
        if (!rateDialog.isPendingRate() && !rateDialog.isDialogShowing()) {
            rateDialog.onAppLaunch(this);
            if (rateDialog.isDialogShowing()) {
                return;
            }
        }
        int realLaunchCount = rateDialog.getRealLaunchCount();
        boolean isRatingShowing = rateDialog.isDialogShowing();
        boolean isAdShowing = AdManager.isAdsReady();
        boolean isAdsShowedAtBackPress = AdManager.isAdsEnabled();
        // The own ad is tried only when the real launch count is above 1, the rate dialog is not
        // showing, no ad left the app and no own ad was shown on back yet. For example, count 2
        // with all flags false tries the ad, while count 1 always exits.
        boolean isBackHandled = realLaunchCount > 1 && !isRatingShowing && !isAdShowing && !isAdsShowedAtBackPress;
        if (isBackHandled) {
            // the exit button of the own ad finishes the activity
            if (AdManager.showSelfAd(this, FlashLightClickListener.create(this)))
            {
                // Marks the own ad as shown, so the next back press fails isBackHandled and exits.
                AdManager.setAdsEnabled(true);
            }
            else
            {
                // showSelfAd returned false, so no ad stands between the user and the exit.
                AnalyticsLogger.logBackExit();
                super.onBackPressed();
            }
        }
        else
        {
            AnalyticsLogger.logBackExit();
            super.onBackPressed();
        }
    }

    /**
     * Reached from the own ad's exit button; it calls the superclass onBackPressed directly, so
     * the rate dialog and ad checks are not run again.
     */
    void exitApp(View v) {
        AnalyticsLogger.logBackExit();
        super.onBackPressed();
    }
}
