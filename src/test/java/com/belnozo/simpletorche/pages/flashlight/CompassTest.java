/*
 * Robolectric tests of the compass on the main flashlight screen. Each test decides whether fake
 * compass sensors exist, launches the activity, and feeds headings and accuracy states through
 * TestDevice. It then checks the needle's rotation, the direction text, the not-available label
 * and the calibration dialog. The needle animates on real time, so settle both sleeps and runs the
 * looper.
 */
package com.belnozo.simpletorche.pages.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.TestDevice;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class CompassTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();
    PeacockFlashLightActivity activity;

    /**
     * Tests that want sensors add them before calling this, because the withoutSensors test shows
     * their absence is reflected once setup has finished.
     */
    void start() {
        TestDevice.giveBackCameraWithFlash(app);
        activity = Robolectric.setupActivity(PeacockFlashLightActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The needle's animation runs on the wall clock: 10 ms a degree. */
    void settle() throws InterruptedException {
        // Forty rounds of 20 ms give about 800 ms of both wall time and looper time. That covers
        // the 30.4-degree turn used below, which needs about 304 ms at 10 ms a degree.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aHeadingTurnsTheNeedleAndNamesTheDirectionWithWholeDegrees() throws Exception {
        TestDevice.giveCompassSensors(app);
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.theCompassNotAvailableTv).getVisibility());

        TestDevice.sendHeading(app, 30.4, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        settle();
        // The needle turns against the heading, so a heading of 30.4 leaves it at -30.4 degrees,
        // within 0.1.
        assertEquals(-30.4f, activity.findViewById(R.id.compassIv).getRotation(), 0.1f);
        // The label joins the band name to whole degrees: 30.4 shows as NE30 followed by the
        // degree sign.
        assertEquals("NE30\u00b0", ((TextView) activity.findViewById(R.id.degreeTv)).getText().toString());

    }

    @Test
    public void withoutSensorsTheNotAvailableTextShows() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.theCompassNotAvailableTv).getVisibility());
    }

    @Test
    public void aLowAccuracyReadingOpensTheCalibrationDialogOnce() {
        TestDevice.giveCompassSensors(app);
        start();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TestDevice.sendHeading(app, 10, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog calibration = ShadowAlertDialog.getLatestAlertDialog();
        // A low-accuracy reading must open a new dialog, so the latest dialog has to be a
        // different object from the one before.
        assertNotSame(before, calibration);
        assertTrue(calibration.isShowing());
        assertTrue(calibration.findViewById(android.R.id.content) != null);

        // A second poor reading while the dialog is up must not open another; the latest dialog
        // stays the same object.
        TestDevice.sendHeading(app, 10, SensorManager.SENSOR_STATUS_UNRELIABLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(calibration, ShadowAlertDialog.getLatestAlertDialog());

        // The positive button is expected to close the calibration dialog.
        calibration.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calibration.isShowing());
    }
}
