/*
 * Registers fake cameras with Robolectric's camera manager and checks which camera id
 * findFlashCameraId returns. A camera qualifies only if it faces back and reports a flash.
 */
package commonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import com.belnozo.simpletorche.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

public class Camera2HelperTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Each fake camera gets a lens facing, an optional flash flag and a stream configuration map
     * with one 320x240 output. A null flash leaves FLASH_INFO_AVAILABLE unset.
     */
    void addCamera(String id, int facing, Boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        if (flash != null) {
            shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(0x21, new Size(320, 240)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera(id, characteristics);
    }

    @Test
    public void theFlashCameraIsTheFirstBackCameraWithAFlash() {
        // Three cameras fail to qualify: one faces front with a flash, one faces back without a
        // flash, and one faces back with the key unset. The lookup therefore gives null until id
        // 3, facing back with a flash, is added.
        addCamera("0", CameraCharacteristics.LENS_FACING_FRONT, true);
        addCamera("1", CameraCharacteristics.LENS_FACING_BACK, false);
        addCamera("2", CameraCharacteristics.LENS_FACING_BACK, null);
        assertNull(Camera2Helper.findFlashCameraId(app));

        addCamera("3", CameraCharacteristics.LENS_FACING_BACK, true);
        assertEquals("3", Camera2Helper.findFlashCameraId(app));
    }
}
