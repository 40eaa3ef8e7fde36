/*
 * Holds the flashlight page logic shared by its subclasses, which supply the FlashDriver through
 * getFlashController. startFlashing gives that driver and a Handler to FlashModeController and
 * starts it with a period computed from frequency, and stopFlashing stops it; both keep the on/off
 * label and analytics in step. A seek bar sets frequency, and an orientation sensor drives the
 * compass icon and heading text. frequency and flashWasOn survive a pause: onPause saves them from
 * the seek bar and toggle, and onResume puts them back.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AdManager;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.helper.AppSettings;
import com.belnozo.simpletorche.core.light.FlashDriver;
import com.belnozo.simpletorche.core.light.FlashModeController;
import com.belnozo.simpletorche.pages.CompassCalibrationDialog;
import com.belnozo.simpletorche.pages.PeacockDefaultBannerAdFragment;
import com.belnozo.simpletorche.pages.setting.SettingDialog;
import com.belnozo.simpletorche.widget.SeekFrameLayout;

import commonlib.RateDialog;
import commonlib.ads.RegionChecker;
import commonlib.ads.ThrottledInterstitialAd;
import commonlib.sensor.AngleAnimator;
import commonlib.sensor.OrientationSensor;
import commonlib.throttle.ViewSelector;

public abstract class PeacockBaseLightFragment extends PeacockDefaultBannerAdFragment {

    @BindView(R.id.compassIv)
    protected ImageView compassIv;

    @BindView(R.id.degreeTv)
    protected TextView degreeTv;

    @BindView(R.id.frequencyTextLl)
    protected LinearLayout frequencyTextLl;

    @BindView(R.id.flashToggleIv)
    protected ImageView flashToggleIv;

    @BindView(R.id.seekFl)
    protected SeekFrameLayout seekFl;

    @BindView(R.id.theCompassNotAvailableTv)
    View theCompassNotAvailableTv;

    @BindView(R.id.onOffTv)
    TextView onOffTv;

    /**
     * Smooths readings from compassSensor and calls back updateCompassDegree, which reads the
     * current angle from it.
     */
    protected AngleAnimator compassHelper = new AngleAnimator();
    protected FlashModeController flashHelper = new FlashModeController();
    protected Handler handler = new Handler();
    protected OrientationSensor compassSensor;
    /**
     * The seek bar position, restored from AppSettings on resume and saved on pause; position 0
     * takes the timer branch in the analytics calls of startFlashing and stopFlashing.
     */
    protected int frequency;
    /**
     * Starts true, so the first onResume selects the toggle and Camera2LightFragment opens the
     * camera straight away.
     */
    protected boolean flashWasOn = true;

    /**
     * Installed as the sensor callback only between onResume and onPause; it shows the calibration
     * dialog.
     */
    Runnable compassRunnable = new Runnable() {
        @Override
        public void run() {
            new CompassCalibrationDialog().showCalibrationDialog(getActivity());
        }
    };

    @Override
    protected boolean shouldDelayAd() {
        return true;
    }

    /**
     * Mirrors startFlashing: only position 0 stops the analytics timer.
     */
    protected void stopFlashing() {
        if (frequency == 0) {
            AnalyticsLogger.stopFlashTimer();
        }
        flashHelper.stop();
        updateOnOffLabel();
    }

    protected void startFlashing() {
        // The driver and handler are set on each start, so the controller needs no setup
        // elsewhere.
        flashHelper.setDriver(getFlashController());
        flashHelper.setHandler(handler);

        if (frequency == 0) {
            AnalyticsLogger.startFlashTimer();
        } else {
            AnalyticsLogger.endFlashUsage();
        }
        // Positions are passed as quarters; for example, frequency 2 gives computePeriod(0.5).
        flashHelper.start(FlashModeController.computePeriod(frequency / 4.0f));
        // Each start re-arms the auto-off timer.
        AutoOffTimer.getInstance().scheduleAutoOff();
        updateOnOffLabel();
    }

    /**
     * The toggle is flipped first, so the branch reads the new state. The first switch-on calls
     * the rate dialog's launch hook and marks a rating as pending so later switch-ons skip it; a
     * switch-off may show a throttled interstitial unless ads are blocked or the region is
     * emerging.
     */
    protected void toggleFlash() {
        flashToggleIv.setSelected(!flashToggleIv.isSelected());
        RateDialog rateDialog = RateDialog.peekInstance();
        if (flashToggleIv.isSelected()) {
            startFlashing();
            if (!rateDialog.isPendingRate()) {
                rateDialog.onAppLaunch(getActivity());
                rateDialog.setPendingRate(true);
            }
        } else {
            stopFlashing();
            if (!rateDialog.isAdBlocked() && !RegionChecker.isEmergingRegion()) {
                ThrottledInterstitialAd.getInstance().show(PeacockBaseLightFragment::onInterstitialResult);
            }
        }
    }

    /**
     * Marks ads as ready only when the callback passes true.
     */
    static void onInterstitialResult(boolean flashOn) {
        if (flashOn) {
            AdManager.setAdsReady(true);
        }
    }

    /**
     * Tests the cardinal bands (within 5 of 0 or ±90, or beyond ±175) before the diagonals, so the
     * borders go to the cardinal name: 5 gives north, 85 east, 40 north east and -120 south west.
     * Exactly ±175 matches no branch and returns the empty string.
     */
    public String getCompassDirection(Context context, float angle) {
        String direction = "";
        if (Math.abs(angle) <= 5.0f) {
            direction = context.getString(R.string.north);
        } else if (Math.abs(angle) > 175) {
            direction = context.getString(R.string.south);
        } else if (Math.abs(angle - 90) <= 5) {
            direction = context.getString(R.string.east);
        } else if (Math.abs(angle + 90) <= 5) {
            direction = context.getString(R.string.west);
        } else if (5 < angle && angle < 85) {
            direction = context.getString(R.string.north_east);
        } else if (-85 < angle && angle < -5) {
            direction = context.getString(R.string.north_west);
        } else if (95 < angle && angle < 175) {
            direction = context.getString(R.string.south_east);
        } else if (-175 < angle && angle < -95) {
            direction = context.getString(R.string.south_west);
        }
        return direction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AutoOffTimer holds this fragment from here until onDestroy sets it back to null.
        AutoOffTimer.getInstance().setFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.peacock_flash_light_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int selectedColor = getResources().getColor(R.color.color_hertz_selected);
        final int unselectedColor = getResources().getColor(R.color.color_hertz_unselected);

        // Colours one hertz label at a time. The labels are added in child order, so
        // select(position) refers to the label at the seek position.
        final ViewSelector<TextView> viewSelector = new ViewSelector<>();
        viewSelector.setListener(new ViewSelector.SelectionListener<TextView>() {
            @Override
            public void onUnselected(TextView viewTextView) {
                setUnselectedColor(viewTextView);
            }

            @Override
            public void onSelected(TextView viewTextView) {
                setSelectedColor(viewTextView);
            }

            public void setSelectedColor(TextView textView) {
                textView.setTextColor(selectedColor);
            }

            public void setUnselectedColor(TextView textView) {
                textView.setTextColor(unselectedColor);
            }
        });

        for (int i = 0; i < frequencyTextLl.getChildCount(); i++) {
            final TextView frequencyTv = (TextView) frequencyTextLl.getChildAt(i);
            viewSelector.addView(frequencyTv);
        }

        seekFl.setOnPositionChangeListener(new SeekFrameLayout.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(int position, boolean changeByUser) {
                // Only user drags change the frequency; a drag also turns the toggle on and starts
                // flashing at the new speed without a separate tap.
                if (changeByUser) {
                    viewSelector.select(position);
                    frequency = position;
                    flashToggleIv.setSelected(true);
                    startFlashing();
                }
            }
        });

        // init compass
        if (compassSensor == null) {
            // Created once per fragment; later onViewCreated calls reuse the sensor and only
            // refresh the notice.
            compassSensor = new OrientationSensor(getActivity().getApplicationContext());
            compassHelper.setSensor(compassSensor);
            compassHelper.setCallback(this::updateCompassDegree);
        }

        if (compassSensor.hasSensors()) {
            theCompassNotAvailableTv.setVisibility(View.GONE);
        } else {
            theCompassNotAvailableTv.setVisibility(View.VISIBLE);
        }

        // The label is removed and the field nulled so that updateOnOffLabel skips it when the
        // setting hides the on/off text.
        if (!AppSettings.getInstance().shouldShowOnOffText()) {
            ((ViewGroup) onOffTv.getParent()).removeView(onOffTv);
            onOffTv = null;
        }
    }

    /**
     * Rotates the icon by the animated angle, then reports the negated value: a current angle of
     * -40 gives a text angle of 40, shown as the north-east name followed by 40°. The activity
     * check skips the text once the fragment is detached.
     */
    private void updateCompassDegree() {
        float angle = compassHelper.getCurrent();
        compassIv.setRotation(angle);
        angle = -angle;
        if (getActivity() != null) {
            degreeTv.setText(getCompassDirection(getActivity(), angle) + (int) angle + "\u00b0");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        compassSensor.setCallback(compassRunnable);
        compassSensor.start();
        // The frequency is reloaded and pushed to the seek bar before the toggle is restored from
        // flashWasOn; subclasses call this first and then decide whether to flash.
        frequency = AppSettings.getInstance().getFlashingSpeed();
        seekFl.setChildPosition(frequency);
        flashToggleIv.setSelected(flashWasOn);
        updateOnOffLabel();
    }

    @Override
    public void onPause() {
        // The sensor stops and its callback is dropped before the speed and toggle state are saved
        // for the next onResume.
        compassSensor.stop();
        compassSensor.setCallback((Runnable) null);
        AppSettings.getInstance().setFlashingSpeed(frequency);
        flashWasOn = flashToggleIv.isSelected();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AutoOffTimer.getInstance().setFragment(null);
        super.onDestroy();
    }

    public boolean isFlashOn() {
        return flashToggleIv.isSelected();
    }

    /**
     * Clearing flashWasOn as well keeps the next onResume from switching the torch back on.
     */
    void turnFlashOff() {
        flashWasOn = false;
        flashToggleIv.setSelected(false);
        stopFlashing();
        updateOnOffLabel();
    }

    /**
     * onOffTv is null when the setting had it removed in onViewCreated.
     */
    void updateOnOffLabel() {
        if (onOffTv != null) {
            if (flashToggleIv.isSelected()) {
                onOffTv.setText(R.string.on);
            } else {
                onOffTv.setText(R.string.off);
            }
        }
    }

    protected void openSettings() {
        new SettingDialog().show(getActivity());
    }

    /**
     * Supplies the driver that startFlashing installs; Camera2LightFragment returns its
     * FlashController.
     */
    protected abstract FlashDriver getFlashController();
}
