/*
 * Shows a map with a compass cover and lights the camera flash as a torch through camera2.
 * onResume starts the orientation sensor and calls openCamera, which checks for a flash, the
 * camera permission, a flash camera id and an output size before opening the device.
 * deviceCallback then builds an offscreen surface and capture session, and sessionCallback hands
 * device, session and surface to FlashController and switches the flash on. onPause switches it
 * off and calls closeCamera; cameraLock and closeWhenOpened keep a pending open and a close from
 * crossing. The map loads asynchronously and is centred on the last known GPS or network fix.
 */
package com.belnozo.simpletorche.pages;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.core.light.FlashController;
import com.belnozo.simpletorche.widget.CompassMapCoverView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import commonlib.sensor.AngleAnimator;
import commonlib.sensor.OrientationSensor;
import commonlib.util.AppLog;
import commonlib.util.Camera2Helper;
import commonlib.util.CameraCompat;
import commonlib.util.PermissionUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The camera2 classes used here exist only from API 21; the annotation silences lint rather than
 * checking the device, so this activity must not be started on older versions.
 */
@TargetApi(21)
public class PeacockCamera2LightMapActivity extends PeacockDefaultBannerAdActivity implements OnMapReadyCallback {
    @BindView(R.id.compassCoverV)
    CompassMapCoverView compassCoverV;
    @BindView(R.id.flashToggleBtn)
    Button flashToggleBtn;
    /**
     * Null until onMapReady, and moveToCurrentLocation only shows a no-location toast while it is
     * null.
     */
    GoogleMap mMap;
    /**
     * Set in openCamera before the device is opened and read in onOpened to size the offscreen
     * buffer.
     */
    Size previewSize;
    SurfaceTexture surfaceTexture;
    Surface previewSurface;
    /**
     * Held only while an open is pending: openCamera takes it and the first device callback gives
     * it back. The callbacks come on this thread, so nothing here waits for it.
     */
    Semaphore cameraLock = new Semaphore(1);
    /**
     * Set when closeCamera comes while an open is pending; the device is closed once it opens.
     */
    boolean closeWhenOpened;
    /**
     * Set only in onConfigured once a device is present; closeCamera closes it and sets it back to
     * null.
     */
    CameraCaptureSession captureSession;
    CameraDevice cameraDevice;

    /**
     * Given device, session and surface in onConfigured; turnOnFlash and turnOffFlash call
     * setEnabled whether or not configure has run, for example turnOffFlash in onPause when no
     * session was made.
     */
    FlashController flashController = new FlashController();
    CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            // cameraDevice is null here if closeCamera cleared it while the session was still
            // being configured; the session is then not kept and the flash stays off.
            if (null == cameraDevice) {
                Log.d("fuck", "null == mCameraDevice");
                showToastRes(R.string.can_not_open_flash_light);
            } else {
                captureSession = session;
                flashController.configure(cameraDevice, captureSession, previewSurface);
                // The flash is switched on as soon as a session exists, so every resume that opens
                // the camera relights it.
                turnOnFlash();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
            Log.d("fuck", "session not create!===============");
            showToastRes(R.string.can_not_open_flash_light);
        }

    };

    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {

        @Override
        public void onOpened(CameraDevice device) {
            // The permit taken in openCamera is returned here, so a later open is not refused.
            cameraLock.release();
            // The open can finish after the activity has paused or is leaving; the device is
            // closed at once so it is not held with nothing to release it.
            if (isDestroyed() || isFinishing() || closeWhenOpened) {
                device.close();
                return;
            }
            try {
                cameraDevice = device;
                // Offscreen surface that the torch capture session renders into
                surfaceTexture = new SurfaceTexture(0);
                // The buffer size is set before the Surface is made, so the session is built with
                // a size the camera reports as a supported output.
                surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                previewSurface = new Surface(surfaceTexture);
                // A null handler delivers sessionCallback on this thread's looper, the same thread
                // that runs closeCamera and the other callbacks.
                cameraDevice.createCaptureSession(Arrays.asList(previewSurface), sessionCallback, null);
            } catch (CameraAccessException e) {
                AppLog.logError(e);
                showToastRes(R.string.can_not_open_flash_light);
            }
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            // Only an open still pending holds the permit; onOpened has given it back otherwise.
            if (PeacockCamera2LightMapActivity.this.cameraDevice != cameraDevice) {
                cameraLock.release();
            }
            // closeCamera closes only a device that reached onOpened.
            cameraDevice.close();
            AppLog.logDebug("onDisconnected");
            // closeCamera then closes the session, releases the surfaces and clears the stored
            // device, or marks a pending open to be closed once it arrives.
            closeCamera();
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            // Handled like onDisconnected: the error code is not inspected, so every error ends
            // with the device closed until the next openCamera.
            if (PeacockCamera2LightMapActivity.this.cameraDevice != cameraDevice) {
                cameraLock.release();
            }
            cameraDevice.close();
            AppLog.logDebug("onError");
            closeCamera();
        }
    };
    /**
     * Fed by orientationSensor in onCreate; updateCompassRotation reads its current angle.
     */
    AngleAnimator compassHelper = new AngleAnimator();
    OrientationSensor orientationSensor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.peacock_flash_light_map_activity);
        // Labels are passed in north, east, south, west order.
        compassCoverV.setDirections(new String[]{
            getString(R.string.north),
            getString(R.string.east),
            getString(R.string.south),
            getString(R.string.west)});
        // Guarded so the sensor and the animator's callback are set up once per instance.
        if (orientationSensor == null) {
            orientationSensor = new OrientationSensor(getApplicationContext());

            compassHelper.setSensor(orientationSensor);

            compassHelper.setCallback(Camera2LightMapCompassRunnable.create(this));
        }
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        AnalyticsLogger.logCompassOpen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationSensor.start();
        // onPause closes the device, so each resume opens it again and the flash comes on once the
        // session is configured.
        openCamera();
    }

    @Override
    protected void onPause() {
        orientationSensor.stop();
        // Resets the button to off before the device goes, so the next onConfigured starts from
        // the off state and turns it on.
        turnOffFlash();
        closeCamera();
        super.onPause();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Centres the map as soon as it is ready; without a location permission this asks for it
        // instead of moving.
        moveToCurrentLocation(mMap, this);
    }

    /**
     * Copies the animator's current angle onto the cover view; it reads only compassHelper, not
     * the sensor.
     */
    final void updateCompassRotation() {
        float compassRotation = compassHelper.getCurrent();
        compassCoverV.setCompassRotation(compassRotation);
    }

    void openCamera() {
        // Every early return below shows the same failure toast and leaves cameraLock untouched,
        // so a later call can still try again.
        if (!CameraCompat.hasFlashFeature(getApplicationContext())) {
            showToastRes(R.string.can_not_open_flash_light);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The open is retried from onRequestPermissionsResult when request code 4 is granted.
            showCameraPermissionRationale(this);
            return;
        }
        String flashCameraID = Camera2Helper.findFlashCameraId(this);
        if (flashCameraID == null) {
            showToast(getString(R.string.can_not_open_flash_light));
            return;
        }
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        // The smallest size keeps the offscreen buffer small; its frames are never shown on
        // screen.
        previewSize = Camera2Helper.getSmallestOutputSize(flashCameraID, manager);
        if (previewSize == null) {
            showToast(getString(R.string.can_not_open_flash_light));
            return;
        }
        // A new open cancels a close asked for while the last one was pending.
        closeWhenOpened = false;
        // A held permit means an open is pending, e.g. one from the permission result before
        // onResume, and that one serves this request too: waiting for it here would only freeze
        // the screen, as it reports on this thread.
        if (cameraLock.availablePermits() == 0) {
            return;
        }
        try {
            // With the zero-permit case already returned, the permit is normally free and taken at
            // once; 2500 ms only bounds the wait.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                showToast(getString(R.string.can_not_open_flash_light));
            } else {
                // With a null handler deviceCallback reports on this thread's looper, and the
                // permit stays held until one of its callbacks runs.
                manager.openCamera(flashCameraID, deviceCallback, null);
            }
        } catch (CameraAccessException e) {
            // No callback will come for an open that failed here.
            cameraLock.release();
            showToast(getString(R.string.can_not_open_flash_light));
            AppLog.logError(e);
        } catch (InterruptedException e) {
            showToast(getString(R.string.can_not_open_flash_light));
            AppLog.logError(e);
            cameraLock.release();
        }
    }

    void closeCamera() {
        // Nothing to close if no device was opened, which also avoids blocking on the permit while
        // an open is still pending; that one is closed as soon as it opens.
        if (cameraDevice == null) {
            closeWhenOpened = cameraLock.availablePermits() == 0;
            return;
        }
        try {
            // cameraDevice is set only after onOpened has returned the permit, so this normally
            // gets it straight away.
            cameraLock.acquire();
            // Close session
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
            //Close device
            if (null != cameraDevice) {
                cameraDevice.close();
                cameraDevice = null;
            }
            if (previewSurface != null) {
                // The surfaces are released but their fields keep the old references; onOpened
                // makes new ones on the next open.
                previewSurface.release();
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }

        } catch (Exception e) {
            // Any failure while closing is only logged; the permit is still returned in finally.
            AppLog.logError(e);
        } finally {
            cameraLock.release();
        }
    }

    @OnClick({R.id.backIv, R.id.locateBtn, R.id.flashToggleBtn})
    public void onClick(View view) {
        // Clicks arrive through the binder's debouncing listeners; an id not listed here is
        // ignored.
        switch (view.getId()) {
            case R.id.backIv:
                finish();
                break;
            case R.id.flashToggleBtn:
                toggleFlash();
                break;
            case R.id.locateBtn:
                moveToCurrentLocation(mMap, this);
                break;
        }
    }

    void turnOnFlash() {
        // The button's selected state is the only record of whether the flash is on, and
        // toggleFlash reads it to choose.
        flashToggleBtn.setSelected(true);
        flashToggleBtn.setText(R.string.on);
        flashController.setEnabled(true);
        AnalyticsLogger.logLightMapOpen();
    }

    void turnOffFlash() {
        flashToggleBtn.setSelected(false);
        flashToggleBtn.setText(R.string.off);
        flashController.setEnabled(false);
        AnalyticsLogger.logLightMapClose();
    }

    void toggleFlash() {
        if (flashToggleBtn.isSelected()) {
            turnOffFlash();
        } else {
            turnOnFlash();
        }
    }

    void showCameraPermissionRationale(Activity activity) {
        if (PermissionUtils.shouldShowCameraRationaleActivity(this)) {
            // One listener serves both buttons; handleCameraPermissionResponse tells them apart by
            // which.
            DialogInterface.OnClickListener listener = this::handleCameraPermissionResponse;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.request_camera_permission_message)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create().show();
        } else {
            // Request code 4 is matched in onRequestPermissionsResult, which calls openCamera on a
            // grant.
            PermissionUtils.requestCameraPermissionActivity(this, 4);
        }
    }

    void handleCameraPermissionResponse(DialogInterface dialog, int which) {

        // Dismissing the dialog without pressing a button sends no click, so neither branch runs
        // then.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            PermissionUtils.requestCameraPermissionActivity(this, 4);
        }

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            showToast(getString(R.string.camera_permission_denied_message));
        }

        dialog.dismiss();
    }

    void showLocationPermissionRationale(Activity activity) {
        if (PermissionUtils.shouldShowLocationRationale(activity)) {
            DialogInterface.OnClickListener listener = Camera2LightMapLocationPermissionListener.create(this, activity);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.permission_location_rationale)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create().show();
        } else {
            // Request code 3 leads back to moveToCurrentLocation when granted.
            PermissionUtils.requestLocationPermission(activity, 3);
        }
    }

    final void handleLocationPermissionResponse(Activity activity, DialogInterface dialog, int which) {

        if (which == DialogInterface.BUTTON_POSITIVE) {
            PermissionUtils.requestLocationPermission(activity, 3);
        }

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            showToastRes(R.string.permission_location_denied_message);
        }

        dialog.dismiss();
    }

    void moveToCurrentLocation(GoogleMap map, Activity activity) {
        if (map == null) {
            showToastRes(R.string.no_location_detected);
            return;
        }

        // Check if the Location permission has been granted
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Reached only when neither fine nor coarse location is granted; either one is enough
            // to go on.
            showLocationPermissionRationale(activity);
            return;
        }
        if (!map.isMyLocationEnabled()) {
            // The my-location layer needs the permission checked just above.
            map.setMyLocationEnabled(true);
        }

        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are listed, so with GPS off the network provider is tried
        // directly.
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        // GPS is preferred; the network fix is read only when GPS is off or has no last known
        // location. Both can be null, and then the map stays where it is.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            bestLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (bestLocation == null
                && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            bestLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        moveCameraTo(map, bestLocation);
    }

    void moveCameraTo(GoogleMap map, Location location) {
        // A missing location leaves the map unmoved and shows no message.
        if (map == null || location == null) return;
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Zoom 17 is close to street level, and moveCamera jumps there without animation.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder()
                        .zoom(17f)
                        .target(new LatLng(lat, lng))
                        .build()
        ));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // Any result that is not exactly one granted entry, such as an empty array from an
            // interrupted request, is treated as denied.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                moveToCurrentLocation(mMap, this);
            } else {
                showToastRes(R.string.permission_location_denied_message);
            }
        } else if (requestCode == 4) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showToast(getString(R.string.camera_permission_denied_message));
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
