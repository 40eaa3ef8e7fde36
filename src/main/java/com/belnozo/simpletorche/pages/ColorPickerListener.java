/*
 * Forwards each colour chosen on a holocolorpicker ColorPicker, as its packed int, to the colour
 * screen activity's onColorSelected, unchanged.
 */
package com.belnozo.simpletorche.pages;

import com.larswerkman.holocolorpicker.ColorPicker;

final class ColorPickerListener implements ColorPicker.OnColorSelectedListener {
    private final PeacockColorScreenActivityPeacock activity;

    private ColorPickerListener(PeacockColorScreenActivityPeacock activity) {
        this.activity = activity;
    }

    public static ColorPicker.OnColorSelectedListener create(PeacockColorScreenActivityPeacock activity) {
        return new ColorPickerListener(activity);
    }

    @Override
    public void onColorSelected(int i) {
        this.activity.onColorSelected(i);
    }
}
