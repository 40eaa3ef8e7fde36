package com.belnozo.simpletorche.pages;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Passes each colour picked by the picker to the activity's onColorSelected.
 */
final class ColorPickerListener implements ColorPicker.OnColorSelectedListener {
    private final PeacockColorScreenActivityPeacock activity;

    private ColorPickerListener(PeacockColorScreenActivityPeacock peacockColorScreenActivityPeacock) {
        this.activity = peacockColorScreenActivityPeacock;
    }

    public static ColorPicker.OnColorSelectedListener create(PeacockColorScreenActivityPeacock peacockColorScreenActivityPeacock) {
        return new ColorPickerListener(peacockColorScreenActivityPeacock);
    }

    @Override
    public void onColorSelected(int i) {
        this.activity.onColorSelected(i);
    }
}
