/*
 * Saves and restores the system brightness level and mode through ScreenBrightness, using
 * Robolectric's in-memory settings. A save followed by changes and a restore must bring back both
 * stored values, and a save must report failure when no brightness has been written.
 */
package com.belnozo.simpletorche.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.belnozo.simpletorche.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ScreenBrightnessTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();
    ScreenBrightness brightness = new ScreenBrightness(app);

    @Test
    public void savedSettingsComeBackAfterAChange() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 42);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        assertTrue(brightness.saveSettings());
        brightness.setBrightness(255);
        // The mode is changed outside the helper after the save, so the check after
        // restoreSettings shows that the restore writes the mode back as well as the level.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        assertEquals(255, brightness.readBrightness());

        brightness.restoreSettings();
        assertEquals(42, brightness.readBrightness());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -5));
    }

    @Test
    public void unreadableSettingsAreReportedAsNotSaved() {
        // No brightness has been written in this test, so readBrightness gives -1 and saveSettings
        // returns false.
        assertEquals(-1, brightness.readBrightness());
        assertFalse(brightness.saveSettings());
    }
}
