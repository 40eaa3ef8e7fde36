/*
 * Drives the torch through the legacy Camera API. The requested state is stored first. It is then
 * written as a flash mode to the camera given by setCamera, but only when that camera is present
 * and CameraCompat reports it usable.
 */
package com.belnozo.simpletorche.core.light;

import android.hardware.Camera;

import commonlib.util.CameraCompat;

public class CameraLightController implements FlashDriver {

    Camera camera;
    boolean enabled = false;

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    @Override
    public void toggle() {
        setEnabled(!enabled);
    }

    @Override
    public void setEnabled(boolean flash) {

        // The state is kept even with no usable camera, so isEnabled reports the request, not the
        // hardware.
        enabled = flash;

        if (null != camera) {
            if (CameraCompat.isCameraUsable(camera)) {
                Camera.Parameters cameraParameters = camera.getParameters();

                if (enabled) {
                    // Returns early when the camera already has the wanted mode, so setParameters
                    // runs only on a real change.
                    if (cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        return;
                    }
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    if (cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                        return;
                    }
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }

                camera.setParameters(cameraParameters);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

}
