/*
 * Runs the two map activities, one per camera API, through the same scenarios: centring the map on
 * the user, asking for location permission, pressing locate before the map exists, the torch
 * toggle, the no-flash message and the back button. open() builds an activity with setup() and
 * drains the main looper. map() asks the MapFragment for its GoogleMap and idles so that the
 * callback has run before it returns. Provider states and last-known fixes go through
 * Robolectric's shadow LocationManager, so each locate click reads whatever fixes the test set
 * just before it.
 */
package com.belnozo.simpletorche.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.TestDevice;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class LightMapTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();
    ActivityController<? extends Activity> controller;
    Activity activity;

    <T extends Activity> T open(Class<T> activityClass) {
        // setup() runs create, start, postCreate, resume and visible in turn; idling afterwards
        // runs work that was posted meanwhile, such as map callbacks, before the caller looks at
        // the activity.
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        idle();
        return activityClass.cast(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    ShadowLocationManager locations() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    static Location fix(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    GoogleMap map() {
        // A one-element array lets the lambda hand the map out; it stays null if the callback has
        // not run by the time the looper is idle.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map))
                .getMapAsync((OnMapReadyCallback) googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Locating: GPS first, network without GPS, no fix leaves the map; the rest through permissions. */
    void locates(Class<? extends Activity> mapActivity) {
        // Fine location is granted before opening, so the activity locates instead of asking. At
        // first only a network fix exists.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("network", 10, 20));
        open(mapActivity);
        GoogleMap map = map();
        assertTrue(map.isMyLocationEnabled());
        CameraPosition position = map.getCameraPosition();
        // With only the network fix present, the camera centres on it at zoom 17.
        assertEquals(10, position.target.latitude, 1e-9);
        assertEquals(17f, position.zoom, 0f);

        // Now a GPS fix sits next to the network one, and locate moves the camera to the GPS fix
        // (30, 40), so GPS takes precedence when both exist.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, fix("gps", 30, 40));
        click(R.id.locateBtn);
        assertEquals(30, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(40, map.getCameraPosition().target.longitude, 1e-9);

        // With both fixes cleared, locate leaves the camera at the last GPS position.
        locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        locations().setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        click(R.id.locateBtn);
        assertEquals(30, map.getCameraPosition().target.latitude, 1e-9);
    }

    void asksForLocationAndTellsADenial(Class<? extends Activity> mapActivity) {
        open(mapActivity);
        // Without a grant, opening requests fine location. The denial is then delivered by hand
        // with request code 3 and must produce the denied toast.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_location_denied_message), toast());

        // Once the platform reports that a rationale should be shown, locate opens a dialog with
        // the rationale text, and its negative button ends in the same denied toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.ACCESS_FINE_LOCATION, true);
        click(R.id.locateBtn);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permission_location_rationale), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.permission_location_denied_message), toast());
    }

    void saysNoLocationBeforeTheMapIsReady(Class<? extends Activity> mapActivity) {
        // The activity is resumed but not made visible, and the looper is not idled before the
        // click, so the map callback has not run and locate reports that no location was detected.
        controller = Robolectric.buildActivity(mapActivity).create().start().resume();
        activity = controller.get();
        activity.findViewById(R.id.locateBtn).performClick();
        assertEquals(activity.getString(R.string.no_location_detected), toast());
        idle();
    }

    String buttonText() {
        return ((Button) activity.findViewById(R.id.flashToggleBtn)).getText().toString();
    }

    @Test
    public void camera2MapLocates() {
        locates(PeacockCamera2LightMapActivity.class);
    }

    @Test
    public void camera1MapLocates() {
        locates(PeacockLightMapActivity.class);
    }

    @Test
    public void camera2MapAsksForLocation() {
        asksForLocationAndTellsADenial(PeacockCamera2LightMapActivity.class);
    }

    @Test
    public void camera1MapAsksForLocation() {
        asksForLocationAndTellsADenial(PeacockLightMapActivity.class);
    }

    @Test
    public void camera2MapWithoutAMapYet() {
        saysNoLocationBeforeTheMapIsReady(PeacockCamera2LightMapActivity.class);
    }

    @Test
    public void camera1MapWithoutAMapYet() {
        saysNoLocationBeforeTheMapIsReady(PeacockLightMapActivity.class);
    }

    @Test
    public void camera2FlashComesOnTogglesAndGoesOffWhenLeft() {
        // With a back camera that has a flash, the Camera2 map turns the torch on as it opens, and
        // the button reads On.
        TestDevice.giveBackCameraWithFlash(app);
        PeacockCamera2LightMapActivity map = open(PeacockCamera2LightMapActivity.class);
        assertTrue(map.flashController.isEnabled());
        assertEquals("On", buttonText());
        click(R.id.flashToggleBtn);
        assertFalse(map.flashController.isEnabled());
        assertEquals("Off", buttonText());
        click(R.id.flashToggleBtn);
        assertTrue(map.flashController.isEnabled());
        // Pausing turns the torch off and clears the camera device field.
        controller.pause();
        assertFalse(map.flashController.isEnabled());
        assertNull(map.cameraDevice);
    }

    @Test
    public void camera2MapOpensTheCameraOnceWithoutWaitingAndClosesAnOpenLeftPending() throws Exception {
        TestDevice.giveBackCameraWithFlash(app);
        // The activity is only created and started, and the camera permission result (request code
        // 4) is delivered by hand, so resume is the first call that opens the camera; resume must
        // return without waiting for that open.
        controller = Robolectric.buildActivity(PeacockCamera2LightMapActivity.class).create().start();
        PeacockCamera2LightMapActivity map = (PeacockCamera2LightMapActivity) controller.get();
        activity = map;
        map.onRequestPermissionsResult(4, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertDoesNotWait(() -> controller.resume());
        idle();
        // No toast means no error was reported, and once the looper is idle the torch is on.
        assertNull(toast());
        assertTrue(map.flashController.isEnabled());

        // Pause, resume and pause run back to back with no idle, so the open started by the second
        // resume is still pending at the last pause. After idling, the device must still end up
        // closed and the torch off.
        controller.pause().resume().pause();
        idle();
        assertNull(map.cameraDevice);
        assertFalse(map.flashController.isEnabled());
    }

    @Test
    public void camera1FlashComesOnTogglesAndGoesOffWhenLeft() {
        TestDevice.giveBackCameraWithFlash(app);
        PeacockLightMapActivity map = open(PeacockLightMapActivity.class);
        // On the Camera 1 map the torch state is read from the camera's flash mode. The Camera
        // reference is kept in a local because pause later clears map.camera, and the toggle must
        // switch that same camera off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, map.camera.getParameters().getFlashMode());
        assertEquals("On", buttonText());
        Camera camera = map.camera;
        click(R.id.flashToggleBtn);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertEquals("Off", buttonText());
        click(R.id.flashToggleBtn);
        assertEquals("On", buttonText());
        // After pause the camera field is null and the button falls back to Off.
        controller.pause();
        assertNull(map.camera);
        assertEquals("Off", buttonText());
    }

    @Test
    public void withoutAFlashBothMapsSaySo() {
        // No camera is given here, so each map must toast that the flash light cannot be opened.
        open(PeacockCamera2LightMapActivity.class);
        assertEquals(activity.getString(R.string.can_not_open_flash_light), toast());
        controller.pause().stop().destroy();
        // The toast record is reset between the two activities, so the second check cannot pass on
        // the first activity's toast.
        ShadowToast.reset();
        open(PeacockLightMapActivity.class);
        assertEquals(activity.getString(R.string.can_not_open_flash_light), toast());
    }

    @Test
    public void backClosesBothMaps() {
        // The back icon finishes each map activity.
        open(PeacockCamera2LightMapActivity.class);
        click(R.id.backIv);
        assertTrue(activity.isFinishing());
        open(PeacockLightMapActivity.class);
        click(R.id.backIv);
        assertTrue(activity.isFinishing());
    }
}
