/*
 * Tests ColorScreenController against the system brightness settings kept by Robolectric. Turning
 * the light on shows the screen view at brightness 255, and turning it off hides the view and puts
 * back the saved brightness and mode. A brightness already at 255 still shows the view. A second
 * on does not replace the saved values with the 255 it set. Cancelling a brightness rise puts back
 * the saved settings.
 */
package com.belnozo.simpletorche.core.light;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.helper.ScreenBrightness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ColorScreenControllerTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();
    ColorScreenController controller = new ColorScreenController();
    View screen = new View(app);

    @Before
    public void wire() {
        // Known starting values, brightness 80 and automatic mode 1, let each test check they come
        // back. The view starts hidden so on must show it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        screen.setVisibility(View.GONE);
        controller.setView(screen);
        controller.setScreenBrightness(new ScreenBrightness(app));
    }

    int setting(String name) {
        // −5 is returned for a missing setting, so a deleted setting fails the checks instead of
        // matching a real value.
        return Settings.System.getInt(app.getContentResolver(), name, -5);
    }

    @Test
    public void onShowsTheScreenAtFullBrightnessAndOffRestoresTheSettings() {
        controller.setEnabled(true);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
        controller.setEnabled(false);
        assertEquals(View.GONE, screen.getVisibility());
        assertEquals(80, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void alreadyAtFullBrightnessOnStillShowsTheScreenAndASecondOnKeepsTheSavedSettings() {
        // Already at the target brightness, the view must still be shown.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        controller.setEnabled(true);
        assertEquals(View.VISIBLE, screen.getVisibility());
        controller.setEnabled(false);
        assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 80);
        controller.setEnabled(true);
        // The second on must not save its own 255 as the value to restore, so off brings back 80.
        controller.setEnabled(true);
        controller.setEnabled(false);
        assertEquals(80, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void cancellingTheRiseRestoresTheSettings() {
        // Starts a rise lasting 1000 ms, moves it to 200 and cancels it. Idling the main looper
        // then lets pending work run before the settings are read.
        controller.animate(1000);
        controller.setBrightness(200);
        controller.animator.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, setting(Settings.System.SCREEN_BRIGHTNESS));
    }
}
