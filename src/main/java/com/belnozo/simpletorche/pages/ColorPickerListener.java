package com.belnozo.simpletorche.pages;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * Passes each colour picked by the picker to the activity's onColorSelected.
 */
final class ColorPickerListener implements ColorPicker.b {
    private final PeacockColorScreenActivityPeacock activity;

    private ColorPickerListener(PeacockColorScreenActivityPeacock peacockColorScreenActivityPeacock) {
        this.activity = peacockColorScreenActivityPeacock;
    }

    public static ColorPicker.b create(PeacockColorScreenActivityPeacock peacockColorScreenActivityPeacock) {
        return new ColorPickerListener(peacockColorScreenActivityPeacock);
    }

    @Override
    public void a(int i) {
        this.activity.onColorSelected(i);
    }
}
