/*
 * Reads and writes the system brightness level and brightness mode through Settings.System, so a
 * caller can change screen brightness and later put the previous values back. saveSettings must
 * run before restoreSettings, because restore writes the saved fields, which start at -1. Each
 * settings access catches its own exception: reads then return -1, and writes are skipped.
 */
package com.belnozo.simpletorche.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

public class ScreenBrightness {

    int currentBrightness;

    Context context;
    private int savedMode = -1;
    private int savedBrightness = -1;

    public ScreenBrightness(Context c)
    {
        context = c;
    }

    public boolean saveSettings()
    {
        savedMode = readBrightnessMode();
        savedBrightness = readBrightness();
        // False when either read failed and gave -1, so the saved values should not be restored.
        return !(savedMode == -1 || savedBrightness == -1);

    }
    public void restoreSettings()
    {
        // The level is written before the mode.
        setBrightness(savedBrightness);
        writeBrightnessMode(savedMode);
    }

    public int readBrightness() {
        // Stays -1 when the read throws, for example when the setting does not exist; the
        // exception is dropped without logging.
        int b = -1;
        try {
            b = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }

        return b;

    }

    public void setBrightness(int level) {
        currentBrightness = level;
        writeBrightness(level);
    }

    private int readBrightnessMode() {
        int cur = -1;

        try {

            cur = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur;

    }

    private void writeBrightnessMode(int mode) {
        try {
            Settings.System.putInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    mode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void writeBrightness(int brightness) {
        try {
            ContentResolver resolver = context.getContentResolver();
            // Writing system settings needs the write-settings permission; without it putInt
            // throws and the catch only prints the trace.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            // Notifies observers registered on the brightness URI that the value changed.
            resolver.notifyChange(uri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
