/*
 * Drives FlashModeController with a driver that only records its state and how many times it
 * changed. advance moves the main looper's clock forward by an exact amount and runs every message
 * due by then. The tests cover the period formula, a steady light for a zero period, blinking and
 * restarting with a pending chain, and starting with no driver.
 */
package com.belnozo.simpletorche.core.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.belnozo.simpletorche.AppTest;

import java.time.Duration;

import org.junit.Test;

public class FlashModeControllerTest extends AppTest {

    /** A driver that counts how often the light changed. */
    static class CountingDriver implements FlashDriver {
        boolean enabled;
        int changes;

        @Override
        public void toggle() {
            setEnabled(!enabled);
        }

        @Override
        public void setEnabled(boolean state) {
            // Only a real change counts, so setting the same state twice adds nothing.
            if (state != enabled) {
                changes++;
            }
            enabled = state;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }
    }

    CountingDriver driver = new CountingDriver();
    FlashModeController controller = new FlashModeController();

    void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void periodIsHalfASecondOverTheDutyCycleAndZeroForZero() {
        // Zero duty gives a zero period rather than a division by zero. Duty 1/4 gives 500 / 0.25
        // = 2000 ms, and duty 1 gives 500 ms.
        assertEquals(0, FlashModeController.computePeriod(0f));
        assertEquals(2000, FlashModeController.computePeriod(1 / 4f));
        assertEquals(500, FlashModeController.computePeriod(1f));
        assertEquals(1000, FlashModeController.computePeriod(2f, 1f));
    }

    @Test
    public void zeroPeriodIsASteadyLightAndStopTurnsItOff() {
        controller.setDriver(driver);
        controller.setHandler(new Handler(Looper.getMainLooper()));
        controller.start(0);
        advance(5000);
        assertTrue(driver.isEnabled());
        assertEquals(1, driver.changes);
        controller.stop();
        assertFalse(driver.isEnabled());
    }

    @Test
    public void blinksEveryPeriodAndARestartKeepsOneChain() {
        controller.setDriver(driver);
        controller.setHandler(new Handler(Looper.getMainLooper()));
        controller.start(100);
        // advance(0) runs the step posted for now without moving the clock, and it turns the light
        // on.
        advance(0);
        assertTrue(driver.isEnabled());
        advance(100);
        assertFalse(driver.isEnabled());
        // Restarting at 300 ms while the 100 ms chain is pending must leave exactly one toggle in
        // the next 300 ms, due at 300. A leftover toggle from the old chain would show as an extra
        // change.
        controller.start(300);
        advance(0);
        int changes = driver.changes;
        advance(299);
        assertEquals(changes, driver.changes);
        advance(1);
        assertEquals(changes + 1, driver.changes);
        controller.stop();
        // A whole second after stop must bring no toggle that turns the light back on.
        advance(1000);
        assertFalse(driver.isEnabled());
    }

    @Test
    public void startWithoutADriverDoesNothing() {
        controller.setHandler(new Handler(Looper.getMainLooper()));
        controller.start(0);
        controller.stop();
        // With no driver, start must leave the controller not running.
        assertFalse(controller.running);
    }
}
