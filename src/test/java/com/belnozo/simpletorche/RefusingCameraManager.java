/*
 * A Robolectric shadow of CameraManager whose openCamera throws CAMERA_IN_USE while the static
 * refuse flag is set. Otherwise it forwards to the framework's own openCamera, so a camera added
 * through the shadow opens as usual.
 */
package com.belnozo.simpletorche;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** While refuse is set, opening a camera fails as it does on a device when the camera is in use. */
@Implements(CameraManager.class)
public class RefusingCameraManager extends ShadowCameraManager {
    /**
     * Static, so a test sets it without reaching the shadow instance. It stays as set until
     * changed.
     */
    public static boolean refuse;

    @RealObject
    CameraManager manager;

    @Implementation
    protected void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler)
            throws CameraAccessException {
        if (refuse) {
            throw new CameraAccessException(CameraAccessException.CAMERA_IN_USE);
        }
        // Calling the manager normally would land in this shadow again, so the @Direct reflector
        // calls the real CameraManager method instead.
        reflector(Original.class, manager).openCamera(cameraId, callback, handler);
    }

    @ForType(CameraManager.class)
    interface Original {
        @Direct
        void openCamera(String cameraId, CameraDevice.StateCallback callback, Handler handler)
                throws CameraAccessException;
    }
}
