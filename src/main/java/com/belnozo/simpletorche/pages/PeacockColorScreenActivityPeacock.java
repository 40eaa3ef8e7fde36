/*
 * Full-screen colored light: a color picker with saturation and value bars sets the background of
 * screenV. The last previewed color is saved to AppSettings on pause and read back on create.
 * Tapping the colored screen hides or shows the picker, banner and back button together. A
 * ColorScreenController gets the view and a ScreenBrightness; animate runs on each resume and
 * setEnabled(false) on pause.
 */
package com.belnozo.simpletorche.pages;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AppSettings;
import com.belnozo.simpletorche.helper.ScreenBrightness;
import com.belnozo.simpletorche.core.light.ColorScreenController;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

public class PeacockColorScreenActivityPeacock extends PeacockDefaultBannerAdActivity {

    ColorScreenController colorController = new ColorScreenController();
    @BindView(R.id.screenV)
    View screenV;
    @BindView(R.id.pickerLl)
    LinearLayout pickerLl;
    @BindView(R.id.picker)
    ColorPicker picker;
    @BindView(R.id.backIv)
    ImageView backIv;
    @BindView(R.id.saturationbar)
    SaturationBar saturationbar;
    @BindView(R.id.valuebar)
    ValueBar valuebar;

    /**
     * originalColor is the last committed picker color; currentColor is the last previewed one and
     * is the value that gets saved.
     */
    int originalColor;
    int currentColor;

    ScreenBrightness colorListener;

    /**
     * Example: with originalColor red, selecting blue sets the picker's old center to red and then
     * originalColor to blue, so the old center trails one selection behind.
     */
    void commitColor() {
        picker.setOldCenterColor(originalColor);

        originalColor = picker.getColor();
    }

    void previewColor() {
        screenV.setBackgroundColor(picker.getColor());
        currentColor = picker.getColor();
    }

    void toggleControls() {
        // The picker's shown state decides both branches, so the banner, back button and picker
        // always switch together.
        if (pickerLl.isShown()) {
            bannerAdFl.setVisibility(View.GONE);
            backIv.setVisibility(View.GONE);
            pickerLl.setVisibility(View.GONE);
        } else {
            bannerAdFl.setVisibility(View.VISIBLE);
            backIv.setVisibility(View.VISIBLE);
            pickerLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // screenV and the picker are used straight after this call, so the views must be bound by
        // then.
        setContentView(R.layout.peacock_color_screen_fragment);

        if (colorListener == null) {
            colorListener = new ScreenBrightness(this);
            colorController.setScreenBrightness(colorListener);
        }

        colorController.setView(screenV);

        // Both colors start from the saved one, so the screen, the picker's old center and its
        // current color all match at first.
        currentColor = originalColor = AppSettings.getInstance().getScreenLightColor();

        screenV.setBackgroundColor(currentColor);
        picker.setOldCenterColor(originalColor);
        picker.setColor(currentColor);
        picker.addSaturationBar(saturationbar);
        picker.addValueBar(valuebar);

        // Only a picker selection commits a color; saturation and value changes only update the
        // preview.
        picker.setOnColorSelectedListener(color -> onColorSelected(color));
        saturationbar.setOnSaturationChangedListener(saturation -> onSaturationChanged(saturation));
        valuebar.setOnValueChangedListener(value -> writeBrightness(value));

    }

    final void onColorSelected(int color) {
        commitColor();
        previewColor();
    }

    final void onSaturationChanged(int saturation) {
        previewColor();
    }

    final void writeBrightness(int progress) {
        previewColor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        colorController.animate(1000L);
    }

    @Override
    protected void onPause() {
        // currentColor is saved rather than originalColor, so a color set only through the bars is
        // kept too.
        AppSettings.getInstance().setScreenLightColor(currentColor);
        colorController.setEnabled(false);
        screenV.setVisibility(View.VISIBLE);

        super.onPause();
    }

    @Override
    protected ViewGroup getAdContainer() {
        return bannerAdFl;
    }

    @OnClick({R.id.screenV, R.id.backIv})
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.screenV:
                toggleControls();
                break;
            case R.id.backIv:
                finish();
                break;
        }
    }
}
