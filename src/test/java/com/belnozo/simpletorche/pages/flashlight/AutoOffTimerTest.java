/*
 * Robolectric tests of the auto-off timer. Each one lights the torch through the flashlight
 * activity on a device with a back flash camera, sets an auto-close time in the shared settings
 * singleton, schedules the timer, and then moves the main looper's clock to check whether the
 * torch is still on. Time passes only when advance runs the paused main looper, so each check
 * happens at an exact millisecond.
 */
package com.belnozo.simpletorche.pages.flashlight;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.TestDevice;
import com.belnozo.simpletorche.helper.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AutoOffTimerTest extends AppTest {

    /**
     * Returns the camera2 fragment, found by its tag, with the torch already lit. The flash camera
     * must be given before the activity is set up, and the idle runs posted start-up work so the
     * torch is on before any timer is scheduled.
     */
    PeacockBaseLightFragment litTorch() {
        TestDevice.giveBackCameraWithFlash(RuntimeEnvironment.getApplication());
        PeacockFlashLightActivity activity = Robolectric.setupActivity(PeacockFlashLightActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return (PeacockBaseLightFragment) activity.getFragmentManager().findFragmentByTag("Camera2LightFragment");
    }

    /**
     * Runs every main-looper task due within the span and moves the looper clock forward by it;
     * for example, 800 runs everything due in the next 800 ms.
     */
    void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void reschedulingStartsTheTimeAgain() {
        PeacockBaseLightFragment fragment = litTorch();
        AppSettings.getInstance().setAutoCloseTime(1000);
        AutoOffTimer.getInstance().scheduleAutoOff();
        advance(800);
        // The first call at t=0 would fire at 1000 ms. Rescheduling at t=800 moves the deadline to
        // 1800 ms, so the torch is still on at t=1600 and off by t=1800.
        AutoOffTimer.getInstance().scheduleAutoOff();
        advance(800);
        assertTrue(fragment.isFlashOn());
        advance(200);
        assertFalse(fragment.isFlashOn());
    }

    @Test
    public void aNeverTimeKeepsTheLightOn() {
        PeacockBaseLightFragment fragment = litTorch();
        AppSettings.getInstance().setAutoCloseTime(1000);
        AutoOffTimer.getInstance().scheduleAutoOff();
        // The test treats -1 as a never time. Rescheduling with it must drop the 1000 ms callback
        // that is already pending, or the torch would be off long before the hour below ends.
        AppSettings.getInstance().setAutoCloseTime(-1);
        AutoOffTimer.getInstance().scheduleAutoOff();
        advance(60 * 60 * 1000);
        assertTrue(fragment.isFlashOn());
    }
}
