package com.belnozo.simpletorche;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;

/**
 * Robolectric's capture session keeps no requests; this one keeps the flash mode of the request
 * that repeats, the one a camera applies to every frame.
 */
@Implements(CameraCaptureSessionImpl.class)
public class RecordingCaptureSession extends ShadowCameraCaptureSessionImpl {
    /**
     * Static, so a value from an earlier test stays until reset; AppTest does not clear it. It is
     * null when the request carries no flash mode.
     */
    public static Integer repeatingFlashMode;

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback listener,
                                      Handler handler) throws CameraAccessException {
        // Recorded before the super call, so it is set even if that call throws.
        repeatingFlashMode = request.get(CaptureRequest.FLASH_MODE);
        return super.setRepeatingRequest(request, listener, handler);
    }
}
