/*
 * A flashlight screen that also shows a map centered on the user and a compass overlay. On resume
 * the compass sensor starts and the flash is switched on; on pause both stop and the camera is
 * released, so the camera is held only while the screen is in front. The flash button's selected
 * state doubles as the record of whether the light is on. Missing camera or location permission
 * leads to an optional rationale dialog and then a request with code 4 or 3, whose result comes
 * back to onRequestPermissionsResult and retries openFlash or locateUser.
 */
package com.belnozo.simpletorche.pages;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.core.light.CameraLightController;
import com.belnozo.simpletorche.widget.CompassMapCoverView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import commonlib.sensor.AngleAnimator;
import commonlib.sensor.OrientationSensor;
import commonlib.util.CameraCompat;
import commonlib.util.PermissionUtils;

import java.util.List;

public class PeacockLightMapActivity extends PeacockDefaultBannerAdActivity implements OnMapReadyCallback {
    @BindView(R.id.flashToggleBtn)
    Button flashToggleBtn;

    /**
     * Drives the torch through whichever camera it is given: camera on open, null on close.
     */
    CameraLightController flashController = new CameraLightController();
    /**
     * Held from a successful openFlash until closeFlash releases it and sets it to null.
     */
    Camera camera;

    @BindView(R.id.compassCoverV)
    CompassMapCoverView compassCoverV;

    /**
     * Created in onCreate and started and stopped in onResume and onPause; it is handed to
     * compassTracker, whose callback runs updateCompass.
     */
    OrientationSensor compassSensor;
    AngleAnimator compassTracker = new AngleAnimator();
    /**
     * Null until onMapReady; locateUser treats null as no location.
     */
    GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.peacock_flash_light_map_activity);

        // The four labels go in clockwise order starting at north.
        compassCoverV.setDirections(
                new String[]{
                        getString(R.string.north), getString(R.string.east),
                        getString(R.string.south), getString(R.string.west),
                });

        // onResume and onPause call compassSensor without a null check, so it must be set here.
        if (compassSensor == null) {
            compassSensor = new OrientationSensor(getApplicationContext());
            compassTracker.setSensor(compassSensor);
            compassTracker.setCallback(() -> PeacockLightMapActivity.this.updateCompass());
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady; until then googleMap stays null.
        mapFragment.getMapAsync(this);

        AnalyticsLogger.logCompassOpen();
    }

    void requestCameraPermission(Activity activity) {
        // When shouldShowCameraRationaleActivity is true, a dialog comes first and its buttons go to
        // onCameraPermissionResult. Otherwise permission is requested at once with code 4.
        if (PermissionUtils.shouldShowCameraRationaleActivity(this)) {
            DialogInterface.OnClickListener listener = this::onCameraPermissionResult;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.request_camera_permission_message)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create()
                    .show();
        } else {
            PermissionUtils.requestCameraPermissionActivity(this, 4);
        }
    }

    /**
     * Receives the rationale dialog's button: positive goes on to the system request with code 4,
     * negative shows the denied message, and the dialog closes either way.
     */
    void onCameraPermissionResult(DialogInterface dialogInterface, int arg) {
        if (arg == DialogInterface.BUTTON_POSITIVE) {
            PermissionUtils.requestCameraPermissionActivity(this, 4);
        }
        if (arg == DialogInterface.BUTTON_NEGATIVE) {
            showToast(getString(R.string.camera_permission_denied_message));
        }
        dialogInterface.dismiss();
    }

    /**
     * Checks in order that the device has a flash, that camera permission is held, and that a
     * usable camera exists, opening one if needed. A failure at any step shows a toast or starts
     * the permission request and returns before the button is marked on.
     */
    void openFlash() {
        if (!CameraCompat.hasFlashFeature(getApplicationContext())) {
            showToastRes(R.string.can_not_open_flash_light);
            return;
        }
        if (!PermissionUtils.hasCameraPermission(this)) {
            requestCameraPermission(this);
            return;
        }
        // A camera kept from earlier is reused; otherwise the camera at the index returned by
        // findCameraIndex(false) is opened.
        if (!CameraCompat.isCameraUsable(camera)) {
            try {
                camera = CameraCompat.openCamera(CameraCompat.findCameraIndex(false));
            } catch (RuntimeException unused) {
                unused.printStackTrace();
            }
        }
        if (!CameraCompat.isCameraUsable(camera)) {
            showToastRes(R.string.can_not_open_flash_light);
            return;
        }
        flashToggleBtn.setSelected(true);
        flashToggleBtn.setText(R.string.on);
        flashController.setCamera(camera);
        flashController.setEnabled(true);
        AnalyticsLogger.logLightMapOpen();
    }

    /**
     * The controller is switched off and loses the camera before the camera is released, so it no
     * longer drives a released camera. This runs on every pause, even if the flash was never on,
     * and logs a close each time.
     */
    void closeFlash() {
        flashController.setEnabled(false);
        flashController.setCamera(null);
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException unused) {
                unused.printStackTrace();
            }
            // Cleared even when stopPreview or release threw, so the next openFlash opens a new
            // camera.
            camera = null;
        }
        AnalyticsLogger.logLightMapClose();
        flashToggleBtn.setSelected(false);
        flashToggleBtn.setText(R.string.off);
    }

    /**
     * openFlash sets the selected state only after the light is on, and closeFlash clears it, so
     * the button decides which way to switch.
     */
    void toggleFlash() {
        if (flashToggleBtn.isSelected()) {
            closeFlash();
        } else {
            openFlash();
        }
    }


    @OnClick({R.id.backIv, R.id.flashToggleBtn, R.id.locateBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.flashToggleBtn: {
                toggleFlash();
                break;
            }
            case R.id.locateBtn: {
                // Uses the stored map, which is null before onMapReady and then leads to the
                // no-location toast.
                locateUser(googleMap, this);
                break;
            }
            case R.id.backIv: {
                finish();
                break;
            }
        }
    }

    // Request code 3 is the location permission, 4 the camera permission.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // A single permission was requested, so exactly one grant result is expected; an empty
            // array, as after an interrupted request, counts as denied.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locateUser(googleMap, this);
            } else {
                showToastRes(R.string.permission_location_denied_message);
            }
        } else if (requestCode == 4) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Runs the whole openFlash chain again now that the permission is held.
                openFlash();
            } else {
                showToast(getString(R.string.camera_permission_denied_message));
            }
        }
        // Other request codes, and these after handling, also go to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        compassSensor.start();
        // openFlash runs on every resume, so returning to the screen turns the light on again.
        openFlash();
    }

    @Override
    protected void onPause() {
        compassSensor.stop();
        closeFlash();
        super.onPause();
    }

    /**
     * Runs from compassTracker's callback and turns the cover view to the tracker's current angle.
     */
    final void updateCompass() {
        float currentCompassOrientation = compassTracker.getCurrent();
        compassCoverV.setCompassRotation(currentCompassOrientation);
    }

    /**
     * Same pattern as the camera request but with code 3; the dialog's buttons go to
     * onLocationPermissionResult with the activity captured by the lambda.
     */
    void requestLocationPermission(Activity activity) {
        if (PermissionUtils.shouldShowLocationRationale(activity)) {
            DialogInterface.OnClickListener listener =
                    (dialog, which) -> onLocationPermissionResult(activity, dialog, which);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.permission_location_rationale)
                    .setPositiveButton(R.string.ok, listener)
                    .setNegativeButton(R.string.cancel, listener)
                    .create()
                    .show();
        } else {
            PermissionUtils.requestLocationPermission(activity, 3);
        }
    }

    /**
     * Positive asks the system with code 3, whose answer arrives in onRequestPermissionsResult;
     * negative shows the denied message; the dialog is dismissed in both cases.
     */
    final void onLocationPermissionResult(Activity activity, DialogInterface dialogInterface, int arg) {
        if (arg == DialogInterface.BUTTON_POSITIVE) {
            PermissionUtils.requestLocationPermission(activity, 3);
        }
        if (arg == DialogInterface.BUTTON_NEGATIVE) {
            showToastRes(R.string.permission_location_denied_message);
        }
        dialogInterface.dismiss();
    }

    /**
     * Needs a map and either fine or coarse location permission; without permission it starts the
     * request and returns, and a granted result calls back into this method. It then turns on the
     * map's own location layer and moves the camera to the last known location.
     */
    void locateUser(GoogleMap googleMap, Activity activity) {
        if (googleMap == null) {
            showToastRes(R.string.no_location_detected);
            return;
        }
        if (!(ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            requestLocationPermission(activity);
            return;
        }
        if (!googleMap.isMyLocationEnabled()) {
            googleMap.setMyLocationEnabled(true);
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // getProviders(true) lists only enabled providers, so a disabled GPS or network provider
        // is skipped.
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // GPS is tried first; the network location is used only when GPS is off or has no last
        // known location. If both are null, moveCameraTo leaves the map where it is.
        if (location == null && providers.contains(LocationManager.NETWORK_PROVIDER)) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        moveCameraTo(googleMap, location);
    }

    void moveCameraTo(GoogleMap googleMap, Location location) {
        if (googleMap == null) {
            return;
        }
        if (location != null) {
            // Zoom 17 centered on the location, applied without animation.
            googleMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder()
                                    .zoom(17.0f)
                                    .target(
                                            new LatLng(
                                                    location.getLatitude(),
                                                    location.getLongitude()
                                            )
                                    )
                                    .build()
                    )
            );
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored so the locate button can reuse it, then used at once to center on the user.
        this.googleMap = googleMap;
        locateUser(googleMap, this);
    }
}
