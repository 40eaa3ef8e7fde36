/*
 * Starts the launcher activity under Robolectric and checks which light page opens. On the default
 * simulated device, which has no flash, the screen-light fragment opens with a dialog showing and
 * the screen view visible. On a device given a back camera with a flash, the Camera2 fragment
 * opens with the flash on and the on/off label reading On.
 */
package com.belnozo.simpletorche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnozo.simpletorche.pages.flashlight.Camera2LightFragment;
import com.belnozo.simpletorche.pages.flashlight.PeacockFlashLightActivity;
import com.belnozo.simpletorche.pages.flashlight.PeacockScreenLightFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTest {

    @Test
    public void startsToTheScreenLightWithoutAFlash() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PeacockLightApplication);
        PeacockFlashLightActivity activity = Robolectric.setupActivity(PeacockFlashLightActivity.class);
        // Runs work posted to the main looper during start, so the fragments and dialog it adds
        // exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getFragmentManager().findFragmentByTag("PeacockScreenLightFragment"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.screenV).getVisibility());
    }

    @Test
    public void startsToTheCamera2TorchWithAFlash() {
        // Set before the activity is built, since the device's camera has to exist when setup
        // runs.
        TestDevice.giveBackCameraWithFlash(RuntimeEnvironment.getApplication());
        PeacockFlashLightActivity activity = Robolectric.setupActivity(PeacockFlashLightActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Camera2LightFragment fragment = (Camera2LightFragment)
                activity.getFragmentManager().findFragmentByTag("Camera2LightFragment");
        assertTrue(fragment.isFlashOn());
        assertEquals("On", ((android.widget.TextView) activity.findViewById(R.id.onOffTv)).getText().toString());
    }
}
