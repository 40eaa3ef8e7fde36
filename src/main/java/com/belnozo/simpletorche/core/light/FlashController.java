/*
 * Switches the torch through the camera2 API by swapping a capture session's repeating request
 * between two prebuilt requests. configure stores the device and session and builds a torch-mode
 * and an off-mode preview request aimed at the given surface. setEnabled then installs one of
 * them. clear drops the device and session, so later calls only record the state, and configure
 * must run again before setEnabled reaches the camera.
 */
package com.belnozo.simpletorche.core.light;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

@TargetApi(21)
public class FlashController implements FlashDriver {

    private CaptureRequest offRequest;
    private CaptureRequest onRequest;
    private CameraCaptureSession session;
    private CameraDevice device;
    boolean enabled = false;


    @Override
    public void toggle() {
        setEnabled(!enabled);
    }

    @Override
    public void setEnabled(boolean state) {

        enabled = state;

        // Before configure or after clear, the state is recorded but nothing is sent to the
        // camera.
        if (null == device || null == session) {
            return;
        }

        // A repeating request keeps the flash mode on every frame; a single capture would light
        // only one.
        try {
            if (enabled) {
                session.setRepeatingRequest(onRequest, null, null);
            } else {
                session.setRepeatingRequest(offRequest, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The request did not reach the camera, so the torch is not on.
            enabled = false;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }


    public void clear() {
        device = null;
        session = null;
    }

    public void configure(CameraDevice device, CameraCaptureSession session, Surface surface) {

        this.device = device;
        this.session = session;

        // If building a request throws, the device and session stay stored and any request not yet
        // rebuilt keeps its earlier value.
        try {
            CaptureRequest.Builder builder = this.device.
                    createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
            onRequest = builder.build();

            // A fresh builder is taken because the first one already carries FLASH_MODE_TORCH.
            builder = this.device.
                    createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
            offRequest = builder.build();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
