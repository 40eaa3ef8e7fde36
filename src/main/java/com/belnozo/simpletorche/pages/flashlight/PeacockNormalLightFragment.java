/*
 * Torch fragment for devices below Nougat that drives the flash through the legacy Camera API.
 * startFlashing checks the camera permission and, if no usable camera is held, opens the camera at
 * CameraCompat.findCameraIndex(false) with an off-screen preview texture. It then hands the camera
 * to CameraLightController and lets the base class start. updateCompassDegree stops and releases
 * that camera; it is called before leaving for the map or Morse screens, on destroy, and on pause
 * when the toggle is not selected. onResume starts the flash again when it was on. Every
 * permission request, from the dialog or direct, uses request code 1.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.pages.PeacockLightMapActivity;
import com.belnozo.simpletorche.helper.AdManager;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.core.light.CameraLightController;
import com.belnozo.simpletorche.core.light.FlashDriver;

import commonlib.RateDialog;
import commonlib.ads.ThrottledInterstitialAd;
import commonlib.util.CameraCompat;
import commonlib.util.PermissionUtils;

import java.io.IOException;

public class PeacockNormalLightFragment extends PeacockBaseLightFragment {

    /**
     * Driver returned by getFlashController; it receives the camera in startFlashing and loses it
     * in stopFlashing.
     */
    CameraLightController cameraController = new CameraLightController();
    /**
     * Null or unusable when no camera is held; only updateCompassDegree releases it and sets it
     * back to null.
     */
    Camera camera;

    /**
     * When PermissionUtils.shouldShowCameraRationaleFragment is true, an explanation dialog is
     * shown first and its OK button issues the request; otherwise the request is issued at once
     * with code 1.
     */
    void requestCameraPermission(Activity activity, final Fragment fragmentInstance) {
        if (PermissionUtils.shouldShowCameraRationaleFragment(this)) {
            DialogInterface.OnClickListener listener = NormalLightDialogListener.create(this);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(R.string.request_camera_permission_message);
            alertDialogBuilder.setPositiveButton(R.string.ok, listener);
            alertDialogBuilder.setNegativeButton(R.string.cancel, listener);
            AlertDialog permissionDialog = alertDialogBuilder.create();
            permissionDialog.show();
            return;
        }
        PermissionUtils.requestCameraPermissionFragment(this, 1);
    }

    void onPermissionDialogClick(DialogInterface dialog, int which) {

        // Only the positive and negative buttons trigger an action, and the dialog is dismissed
        // whichever button was pressed.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PermissionUtils.requestCameraPermissionFragment(this, 1);
        }

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            showToast(getString(R.string.camera_permission_denied_message));
        }

        dialog.dismiss();
    }

    @Override
    public void startFlashing() {

        // Without permission the flash does not start now; a grant arrives in
        // onRequestPermissionsResult, which calls startFlashing again.
        if (!PermissionUtils.hasCameraPermission((Context) getActivity())) {
            requestCameraPermission(getActivity(), this);
            return;
        }

        // Opening is skipped when a usable camera is already held, so repeated starts reuse the
        // same camera.
        if (!CameraCompat.isCameraUsable(camera)) {
            try {
                camera = CameraCompat.openCamera(CameraCompat.findCameraIndex(false));
                // A SurfaceTexture with texture name 0 gives startPreview a target without any
                // visible view.
                camera.setPreviewTexture(new SurfaceTexture(0));
                camera.startPreview();
            } catch (RuntimeException | IOException e1) {
                showToast(getString(R.string.can_not_open_flash_light));
                e1.printStackTrace();
                // A camera that opened but failed its preview is released, so a retry sets it up
                // again.
                updateCompassDegree();
                return;
            }
        }

        // A second check, so the base class is never started with a camera that isCameraUsable
        // rejects.
        if (!CameraCompat.isCameraUsable(camera)) {
            showToastRes(R.string.can_not_open_flash_light);
            return;
        }

        // The camera is handed over before super.startFlashing, so the driver from
        // getFlashController already holds it when the base class starts.
        cameraController.setCamera(camera);
        super.startFlashing();
        AnalyticsLogger.logFlashOpen(frequency);

    }

    @Override
    protected FlashDriver getFlashController() {
        return cameraController;
    }

    /**
     * Stops the preview and releases the camera; a release error is only logged, and camera is
     * nulled either way, so the next startFlashing opens a fresh one.
     */
    void updateCompassDegree() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e3) {
                e3.printStackTrace();
            }
            camera = null;
        }
    }

    @Override
    public void stopFlashing() {
        // The base class stops while the controller still holds the camera; the camera itself
        // stays open until updateCompassDegree releases it.
        super.stopFlashing();
        cameraController.setCamera(null);
        AnalyticsLogger.logFlashClose(frequency);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 1 is the only code this fragment issues; a grant, checked as exactly one granted
        // result, retries startFlashing.
        if (requestCode == 1) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startFlashing();
            } else {
                showToast(getString(R.string.camera_permission_denied_message));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning, the camera may have been released by onPause or by a click that left
        // the page, so it is reopened when flashWasOn is set.
        if (flashWasOn && !CameraCompat.isCameraUsable(camera)) {
            startFlashing();
        }
    }

    @Override
    public void onPause() {
        // When the toggle is selected the camera is kept through the pause; otherwise it is
        // released.
        if (!flashToggleIv.isSelected()) {
            updateCompassDegree();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops first and then releases, so the controller is stopped while the camera is still
        // open.
        stopFlashing();
        updateCompassDegree();
        super.onDestroy();
    }

    void openMorse() {
        AnalyticsLogger.logMorsePageOpen();
        // Without camera permission Morse is not opened and no request is made; only a toast is
        // shown.
        if (!PermissionUtils.hasCameraPermission((Context) getActivity())) {
            showToastRes(R.string.camera_permission_denied_message);
            return;
        }
        // With ads blocked, the flash stops and the camera is freed before the Morse activity
        // starts; otherwise the same steps run in saveFlashState after the interstitial.
        if (RateDialog.peekInstance().isAdBlocked()) {
            stopFlashing();
            updateCompassDegree();
            ((PeacockFlashLightActivity) getActivity()).openMorseActivity();
        } else {
            ThrottledInterstitialAd.getInstance().show(NormalLightCallback.create(this));
        }
    }

    /**
     * Called by NormalLightCallback; a true flag marks ads ready, then the same stop, release and
     * Morse launch run as in the ad-blocked path.
     */
    void saveFlashState(boolean isUserLeftApp) {
        if(isUserLeftApp)
        {
            AdManager.setAdsReady(true);
        }
        stopFlashing();
        updateCompassDegree();
        ((PeacockFlashLightActivity) getActivity()).openMorseActivity();
    }

    @OnClick({R.id.flashToggleIv
            , R.id.compassFl
            , R.id.morseTv
            , R.id.colorTv
            , R.id.settingIv
    })
    public void onClick(View view) {
        // The map button stops and releases the camera before leaving, as the Morse path does; the
        // color and settings buttons do not stop the flash here.
        switch (view.getId()) {
            case R.id.flashToggleIv:
                toggleFlash();
                break;
            case R.id.compassFl:
                stopFlashing();
                updateCompassDegree();
                startActivity(new Intent(getActivity(), PeacockLightMapActivity.class));
                break;
            case R.id.morseTv:
                openMorse();
                break;
            case R.id.colorTv:
                ((PeacockFlashLightActivity) getActivity()).openColorScreenChecked();
                break;
            case R.id.settingIv:
                openSettings();
                break;
        }
    }
}
