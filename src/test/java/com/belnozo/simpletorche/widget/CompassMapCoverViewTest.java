/*
 * Runs one shared check against both map activities, the camera2 one and the Camera1 one. With
 * fake compass sensors in place, the compass cover view must hold the four direction labels and,
 * once a heading arrives, turn against it. The turn animates on real time, so the wait both sleeps
 * and runs the looper.
 */
package com.belnozo.simpletorche.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.SensorManager;
import android.os.Looper;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.TestDevice;
import com.belnozo.simpletorche.pages.PeacockCamera2LightMapActivity;
import com.belnozo.simpletorche.pages.PeacockLightMapActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CompassMapCoverViewTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Sensors are added before setup, because the activity is built by the next call.
     */
    void turnsWithTheSensorAndNamesTheFourDirections(Class<? extends Activity> mapActivity) throws Exception {
        TestDevice.giveCompassSensors(app);
        Activity activity = Robolectric.setupActivity(mapActivity);
        shadowOf(Looper.getMainLooper()).idle();
        CompassMapCoverView cover = activity.findViewById(R.id.compassCoverV);
        assertArrayEquals(new String[]{"N", "E", "S", "W"}, cover.directions);

        TestDevice.sendHeading(app, 20.5, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // Thirty rounds of 20 ms give about 600 ms of both wall time and looper time. The test
        // relies on that being enough for the 20.5-degree turn to finish.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The cover turns against the heading, so 20.5 leaves its rotation field at -20.5, within
        // 0.1.
        assertEquals(-20.5f, cover.rotation, 0.1f);
    }

    @Test
    public void camera2MapCoverTurns() throws Exception {
        turnsWithTheSensorAndNamesTheFourDirections(PeacockCamera2LightMapActivity.class);
    }

    @Test
    public void camera1MapCoverTurns() throws Exception {
        turnsWithTheSensorAndNamesTheFourDirections(PeacockLightMapActivity.class);
    }
}
