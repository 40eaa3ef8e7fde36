/*
 * Light fragment used when the device has no flash; it lights the screen through
 * ColorScreenController instead. onViewCreated gives that controller a ScreenBrightness, built
 * once per fragment instance, and the bound screenV view. startFlashing and stopFlashing add
 * analytics around the base class. The Morse button goes through updateCompassDegree, which opens
 * the screen Morse activity directly when ads are blocked, or after the interstitial through
 * ScreenLightCallback and saveFlashState.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.pages.PeacockLightMapActivity;
import com.belnozo.simpletorche.helper.AdManager;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.helper.ScreenBrightness;
import com.belnozo.simpletorche.core.light.ColorScreenController;
import com.belnozo.simpletorche.core.light.FlashDriver;

import commonlib.RateDialog;
import commonlib.ads.ThrottledInterstitialAd;

public class PeacockScreenLightFragment extends PeacockBaseLightFragment {

    ColorScreenController screenController = new ColorScreenController();
    /**
     * Created on the first onViewCreated and kept across later view recreations of the same
     * fragment.
     */
    ScreenBrightness screenBrightness;

    @BindView(R.id.screenV)
    View screenV;

    @Override
    public void startFlashing() {
        super.startFlashing();
        AnalyticsLogger.logScreenLightOpen(frequency);
    }

    @Override
    protected FlashDriver getFlashController() {
        return screenController;
    }

    @Override
    public void stopFlashing() {
        super.stopFlashing();
        AnalyticsLogger.logScreenLightClose(frequency);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if( screenBrightness == null )
        {
            screenBrightness = new ScreenBrightness(getActivity());
            screenController.setScreenBrightness(screenBrightness);
        }
        // Set on every view creation, because screenV is bound anew each time the view is built.
        screenController.setView(screenV);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the screen light on return when it was on before; unlike the camera fragment,
        // there is no device to reopen.
        if (flashWasOn) {
            startFlashing();
        }
    }

    @Override
    public void onDestroy() {
        stopFlashing();
        super.onDestroy();
    }

    /**
     * Opens the screen Morse page after stopping the light; when ads are not blocked, the stop and
     * launch wait for saveFlashState.
     */
    void updateCompassDegree() {
        AnalyticsLogger.logMorsePageOpen();
        if ( RateDialog.peekInstance().isAdBlocked()) {
            stopFlashing();
            ((PeacockFlashLightActivity) getActivity()).openScreenMorseActivity();
        } else {
            ThrottledInterstitialAd.getInstance().show(ScreenLightCallback.create(this));
        }
    }

    /**
     * Called from ScreenLightCallback; a true flag marks ads ready, then the same stop and launch
     * run as in the ad-blocked path.
     */
    void saveFlashState(boolean isUserLeftApp) {
        if(isUserLeftApp)
        {
            AdManager.setAdsReady(true);
        }
        stopFlashing();
        ((PeacockFlashLightActivity) getActivity()).openScreenMorseActivity();
    }

    @OnClick({R.id.screenV
            , R.id.flashToggleIv
            , R.id.compassFl
            , R.id.morseTv
            , R.id.colorTv
            , R.id.settingIv })
    public void onClick(View view) {
        // screenV and flashToggleIv both toggle the light, and the map button stops it before
        // leaving.
        switch (view.getId()) {
            case R.id.screenV:
                toggleFlash();
                break;
            case R.id.compassFl:
                stopFlashing();
                startActivity(new Intent(getActivity(), PeacockLightMapActivity.class));
                break;
            case R.id.flashToggleIv:
                toggleFlash();
                break;
            case R.id.morseTv:
                updateCompassDegree();
                break;
            case R.id.colorTv:
                ((PeacockFlashLightActivity) getActivity()).openColorScreenChecked();
                break;
            case R.id.settingIv:
                openSettings();
                break;
        }
    }
}
