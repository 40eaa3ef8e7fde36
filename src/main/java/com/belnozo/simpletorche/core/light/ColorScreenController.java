/*
 * Uses a colored view at full brightness as a light. Showing it saves the screen brightness
 * settings through ScreenBrightness and raises brightness to 255; hiding it restores them. animate
 * ramps brightness from the current reading up to 255 with an ObjectAnimator that drives
 * setBrightness through the property name "brightness", and cancelling that ramp restores the
 * saved settings. setScreenBrightness and setView must be called before setEnabled or animate.
 */
package com.belnozo.simpletorche.core.light;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.belnozo.simpletorche.helper.ScreenBrightness;

public class ColorScreenController implements FlashDriver {

    View view;
    ObjectAnimator animator;
    boolean enabled = false;
    ScreenBrightness screenBrightness;

    void show() {
        view.setVisibility(View.VISIBLE);
        screenBrightness.saveSettings();
        screenBrightness.setBrightness(255);
    }

    void hide() {
        view.setVisibility(View.GONE);
        screenBrightness.restoreSettings();
    }

    public void animate(long duration) {

        // A running ramp is cancelled first, and its cancel listener restores the settings that
        // ramp saved before they are saved again below.
        if (null != animator && animator
                .isRunning()) {
            animator.cancel();
        }

        screenBrightness.saveSettings();

        // ofInt finds setBrightness by reflection from the property name, so renaming that method
        // breaks the ramp.
        animator = ObjectAnimator.ofInt(
                                ColorScreenController.this, "brightness",
                                screenBrightness.readBrightness(),
                                255)
                        .setDuration(duration);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                screenBrightness.restoreSettings();
            }
        });

        animator.start();

    }

    /**
     * The "brightness" property that animate() moves.
     */
    public void setBrightness(int level) {
        screenBrightness.setBrightness(level);
    }

    public void setScreenBrightness(ScreenBrightness screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public void setView(View view) {
        this.view = view;
    }

    @Override
    public void toggle() {
        setEnabled(!enabled);
    }


    @Override
    public void setEnabled(boolean state) {

        enabled = state;

        // Without a brightness helper nothing is shown or hidden, but the requested state is still
        // recorded.
        if (null == screenBrightness) return;

        //no changes: the light is already shown, and saving again would overwrite the settings
        //that hide() restores
        if (enabled && view.getVisibility() == View.VISIBLE)
            return;

        if (enabled) {
            show();
        } else {
            hide();
        }

    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
