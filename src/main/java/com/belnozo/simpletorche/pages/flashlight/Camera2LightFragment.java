/*
 * Drives the torch through the camera2 API as a chain of callbacks. openCamera checks the CAMERA
 * permission, picks a flash-capable camera id and its smallest output size, and starts the open.
 * onOpened builds an offscreen surface and a capture session on it, and onConfigured hands device,
 * session and surface to the FlashController before calling startFlashing. startFlashing flashes
 * through the base class once device and session both exist, and otherwise starts the open chain,
 * so one tap can both open the camera and start flashing. A one-permit semaphore and
 * closeWhenOpened keep closeCamera from tearing down while an open is still pending.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;

import butterknife.OnClick;

import com.belnozo.simpletorche.PeacockLightApplication;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AdManager;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.core.light.FlashController;
import com.belnozo.simpletorche.core.light.FlashDriver;
import com.belnozo.simpletorche.pages.PeacockCamera2LightMapActivity;
import com.belnozo.simpletorche.pages.PeacockLightMapActivity;

import commonlib.RateDialog;
import commonlib.ads.ThrottledInterstitialAd;
import commonlib.util.AppLog;
import commonlib.util.Camera2Helper;
import commonlib.util.PermissionUtils;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2LightFragment extends PeacockBaseLightFragment {

    /**
     * Set in onOpened and nulled by closeCamera; onDisconnected and onError compare the reporting
     * device with it to tell a pending open, not yet stored, from the device in use.
     */
    CameraDevice cameraDevice;
    /**
     * Stored in onConfigured; device and session both being non-null is the test that
     * startFlashing and onResume use for being ready to flash.
     */
    CameraCaptureSession captureSession;
    /**
     * Gives the capture session an output target that no view displays; releaseSurfaces frees it
     * together with previewSurface.
     */
    SurfaceTexture surfaceTexture;
    Surface previewSurface;
    /**
     * Filled by openCamera before the open starts, and read later in onOpened to size the texture
     * buffer.
     */
    Size previewSize;
    /**
     * One permit guards opening and closing: openCamera takes it, and the first device callback
     * gives it back, so it is held only while an open is pending. The callbacks come on this
     * thread, so nothing here waits for it.
     */
    Semaphore cameraLock = new Semaphore(1);
    /**
     * Set when closeCamera comes while an open is pending; the device is closed once it opens.
     */
    boolean closeWhenOpened;
    /**
     * Configured with device, session and surface in onConfigured, disabled first in closeCamera,
     * and handed to the base class through getFlashController.
     */
    FlashController flashController = new FlashController();

    CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The device can be gone by now if closeCamera ran between createCaptureSession and
            // this callback, so the session is not kept.
            if (null == cameraDevice) {
                Log.d("fuck", "null == mCameraDevice");
                showToastRes(R.string.can_not_open_flash_light);
            } else {
                Camera2LightFragment.this.captureSession = session;
                // The controller is configured before startFlashing, which installs it as the
                // driver; with both fields now set, startFlashing takes the flashing path instead
                // of reopening.
                flashController.configure(cameraDevice, captureSession, previewSurface);
                startFlashing();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // captureSession stays null, so the next startFlashing goes back through openCamera.
            Log.d("fuck","session not create!===============");
            showToastRes(R.string.can_not_open_flash_light);
        }
    };

    /**
     * {@link CameraDevice.StateCallback} is called when {@link CameraDevice} changes its
     * state.
     */
    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice cameraDevice) {
            // The permit goes back first, ending the pending state. If closeCamera came in the
            // meantime it only set closeWhenOpened, so the new device is closed here without being
            // stored and nothing else is built.
            cameraLock.release();
            if (closeWhenOpened) {
                cameraDevice.close();
                return;
            }
            try {
                Camera2LightFragment.this.cameraDevice = cameraDevice;
                // The device field is set before the session is requested because
                // sessionCallback.onConfigured reads it; the texture takes the size chosen in
                // openCamera.
                surfaceTexture = new SurfaceTexture(0);
                surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                previewSurface = new Surface(surfaceTexture);
                // A null handler makes camera2 deliver sessionCallback on the calling thread's
                // looper, like the device callbacks.
                Camera2LightFragment.this.cameraDevice.createCaptureSession(Arrays.asList(previewSurface), sessionCallback, null);
            } catch (CameraAccessException ex) {
                AppLog.logError(ex);
                showToastRes(R.string.can_not_open_flash_light);
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Only an open still pending holds the permit; onOpened has given it back otherwise.
            if (Camera2LightFragment.this.cameraDevice != cameraDevice) {
                cameraLock.release();
            }
            // After the reporting device is closed, closeCamera clears the session, the stored
            // device and the surfaces, or, if another open holds the permit, flags that open to be
            // closed on arrival.
            cameraDevice.close();
            AppLog.logDebug("onDisconnected");
            closeCamera();
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            // An error on a pending open only returns the permit and closes that device. An error
            // on the stored device also frees the surfaces and starts a fresh openCamera.
            if (Camera2LightFragment.this.cameraDevice != cameraDevice) {
                cameraLock.release();
            }
            cameraDevice.close();
            AppLog.logDebug("onError");
            releaseSurfaces();
            if (Camera2LightFragment.this.cameraDevice == cameraDevice) {
                // try to open the camera again
                openCamera();
            }
        }

    };

    // Opens the flash camera, asking for the camera permission first if needed.
    void openCamera() {
        // Without the permission nothing opens now; the grant arrives in
        // onRequestPermissionsResult, whose startFlashing comes back here.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission(getActivity(), this);
        } else {
            // Each failure before the open shows the same toast and returns without touching the
            // permit.
            final String cameraId = Camera2Helper.findFlashCameraId(getActivity());
            if (cameraId == null) {
                showToast(getString(R.string.can_not_open_flash_light));
                return;
            }
            CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
            previewSize = Camera2Helper.getSmallestOutputSize(cameraId, manager);
            if (previewSize == null) {
                showToast(getString(R.string.can_not_open_flash_light));
                return;
            }

            // A new open cancels a close asked for while the last one was pending.
            closeWhenOpened = false;
            try {
                // A held permit means an open is pending, and that one serves this request too:
                // waiting for it here would only freeze the screen, as it reports on this thread.
                if (!cameraLock.tryAcquire(0, TimeUnit.MILLISECONDS)) {
                    return;
                }
                // Success here only starts the open. The result arrives in deviceCallback, whose
                // first call hands the permit back, and the null handler sends those callbacks to
                // the calling thread's looper.
                manager.openCamera(cameraId, deviceCallback, null);
            } catch (CameraAccessException ex) {
                // No callback will come for an open that failed here.
                cameraLock.release();
                showToast(getString(R.string.can_not_open_flash_light));
                AppLog.logError(ex);
            } catch (InterruptedException ex) {
                // tryAcquire with a timeout declares InterruptedException, which is only reported
                // here.
                showToast(getString(R.string.can_not_open_flash_light));
                AppLog.logError(ex);
            }
        }
    }

    /**
     * super.onResume runs first, so frequency is reloaded and the toggle restored from flashWasOn
     * before anything flashes. With a live session, flashing restarts directly; otherwise
     * openCamera runs and onConfigured starts flashing once the session is ready.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cameraDevice != null && captureSession != null) {
            if (flashWasOn) {
                startFlashing();
            }
        } else {
            if (flashWasOn) {
                openCamera();
            }
        }
    }

    @Override
    public void onPause() {
        // A torch left on keeps the camera open while paused; only an off toggle releases it. This
        // runs before super.onPause, which records the toggle in flashWasOn.
        if (!flashToggleIv.isSelected()) {
            closeCamera();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The controller is stopped before closeCamera disables it and closes the session and
        // device.
        stopFlashing();
        closeCamera();
        super.onDestroy();
    }

    @Override
    protected FlashDriver getFlashController() {
        return flashController;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request code that requestCameraPermission and
        // handlePermissionDialogResult pass to PermissionUtils. On a grant, startFlashing finds no
        // device yet and calls openCamera.
        if (requestCode == 1) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFlashing();
            } else {
                showToast(getString(R.string.camera_permission_denied_message));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void openMorse() {
        AnalyticsLogger.logMorsePageOpen();
        if (!PermissionUtils.hasCameraPermission(getActivity())) {
            showToastRes(R.string.camera_permission_denied_message);
        } else {
            // The torch is switched off and the camera released before leaving, but only when the
            // toggle shows it on.
            if (flashToggleIv.isSelected()) {
                flashToggleIv.setSelected(!flashToggleIv.isSelected());
                stopFlashing();
                closeCamera();
            }
            if (RateDialog.peekInstance().isAdBlocked()) {
                ((PeacockFlashLightActivity) getActivity()).openMorseActivity();
            } else {
                // The morse screen opens from openMorseAfterAd once the throttled interstitial
                // reports back.
                ThrottledInterstitialAd.getInstance().show(this::openMorseAfterAd);
            }
        }
    }

    /**
     * Opens the morse screen whether or not the ad was shown; a shown ad also marks ads as ready.
     */
    void openMorseAfterAd(boolean adShown) {
        if (adShown) {
            AdManager.setAdsReady(true);
        }
        ((PeacockFlashLightActivity) getActivity()).openMorseActivity();
    }

    /**
     * Receives every tap forwarded by Camera2LightFragment$$ViewBinder and dispatches on the view
     * id. Leaving for a compass map first stops flashing and releases the camera, and the activity
     * chosen depends on whether the device runs Nougat or later.
     */
    @OnClick({R.id.flashToggleIv, R.id.compassFl, R.id.morseTv, R.id.colorTv, R.id.settingIv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.compassFl:
                stopFlashing();
                closeCamera();
                if (PeacockLightApplication.isAndroidNougatOrLater()) {
                    startActivity(new Intent(getActivity(), PeacockCamera2LightMapActivity.class));
                    break;
                }
                startActivity(new Intent(getActivity(), PeacockLightMapActivity.class));
                break;
            case R.id.flashToggleIv:
                toggleFlash();
                break;
            case R.id.settingIv:
                openSettings();
                break;
            case R.id.morseTv:
                openMorse();
                break;
            case R.id.colorTv:
                ((PeacockFlashLightActivity) getActivity()).openColorScreenChecked();
                break;
            default:
                break;
        }
    }

    /**
     * When a rationale is due, a dialog built on the activity argument routes both buttons to
     * handlePermissionDialogResult; otherwise the system request is made at once with code 1.
     */
    void requestCameraPermission(final Activity activity, final Fragment fragment) {
        if (PermissionUtils.shouldShowCameraRationaleFragment(this)) {
            final DialogInterface.OnClickListener dialogListener = this::handlePermissionDialogResult;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.request_camera_permission_message)
                    .setPositiveButton(R.string.ok, dialogListener)
                    .setNegativeButton(R.string.cancel, dialogListener)
                    .create()
                    .show();
        } else {
            PermissionUtils.requestCameraPermissionFragment(this, 1);
        }
    }

    /**
     * Only the two buttons set in requestCameraPermission are handled; any other value just
     * dismisses the dialog.
     */
    void handlePermissionDialogResult(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // request permission
            PermissionUtils.requestCameraPermissionFragment(this, 1);
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            showToast(getString(R.string.camera_permission_denied_message));
        }
        dialog.dismiss();
    }

    /**
     * Either flashes through the base class and logs the frequency, or, with no session yet,
     * starts the open chain, which calls back here from onConfigured. Callers such as the seek bar
     * or the toggle can therefore call this whether the camera is open or not.
     */
    @Override
    public void startFlashing() {
        if (cameraDevice != null && captureSession != null) {
            super.startFlashing();
            AnalyticsLogger.logFlashOpen(frequency);
        } else {
            openCamera();
        }
    }

    void releaseSurfaces() {
        if (previewSurface != null) {
            previewSurface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Runs the teardown only when it can take the permit at once; otherwise the pending open is
     * flagged for closing in onOpened. The steps undo the setup in reverse order: controller off,
     * then session, device and surfaces.
     */
    void closeCamera() {
        // An open still pending reports on this thread, so waiting for it here would never end.
        if (!cameraLock.tryAcquire()) {
            closeWhenOpened = true;
            return;
        }
        try {
            flashController.setEnabled(false);

            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            releaseSurfaces();
        } catch (Exception ex) {
            AppLog.logError(ex);
        } finally {
            // The permit taken at the top goes back even when a close step throws, so later opens
            // are not blocked.
            cameraLock.release();
        }
    }

    /**
     * Logs the close with the current frequency after the base class has stopped the controller.
     */
    @Override
    public void stopFlashing() {
        super.stopFlashing();
        AnalyticsLogger.logFlashClose(frequency);
    }
}
