/*
 * Robolectric tests of the main flashlight screen. They cover the camera2 torch toggle and the
 * camera release on pause, the screen light used when there is no flash, and the Camera1 fragment.
 * They also cover the strobe seek stops, the auto-off setting, camera permission handling and the
 * buttons that open other screens. Helpers start the activity through a controller so tests can
 * pause, resume and destroy it, and every helper idles the main looper so posted work has run
 * before assertions.
 */
package com.belnozo.simpletorche.pages.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraMetadata;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.RecordingCaptureSession;
import com.belnozo.simpletorche.TestDevice;
import com.belnozo.simpletorche.helper.AppSettings;
import com.belnozo.simpletorche.core.light.FlashModeController;
import com.belnozo.simpletorche.pages.PeacockCamera2LightMapActivity;
import com.belnozo.simpletorche.pages.PeacockCamera2MorseActivity;
import com.belnozo.simpletorche.pages.PeacockColorScreenActivityPeacock;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    ActivityController<PeacockFlashLightActivity> controller;
    PeacockFlashLightActivity activity;

    /**
     * With flash false, no camera is given, which makes the activity use the screen light instead.
     * The controller is kept so tests can drive pause, resume and destroy.
     */
    void start(boolean flash) {
        if (flash) {
            TestDevice.giveBackCameraWithFlash(RuntimeEnvironment.getApplication());
        }
        controller = Robolectric.buildActivity(PeacockFlashLightActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Camera2LightFragment camera2Fragment() {
        return (Camera2LightFragment) activity.getFragmentManager().findFragmentByTag("Camera2LightFragment");
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Treats the seek view as ten equal stops and taps the centre of one, sending down and up at
     * the same point. For example, stop 4 on a 1000-px-wide view lands at x = 450.
     */
    void tapSeekStop(int stop) {
        View seek = activity.findViewById(R.id.seekFl);
        float x = seek.getWidth() * (stop + 0.5f) / 10;
        long now = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        idle();
    }

    String onOffText() {
        return ((TextView) activity.findViewById(R.id.onOffTv)).getText().toString();
    }

    @Test
    public void camera2ToggleSendsTorchOnAndOffAndClosesTheCameraOnPause() {
        // repeatingFlashMode is static, so it is cleared first; otherwise a value left by an
        // earlier test could pass the check below. If it were still null there, the int cast would
        // throw.
        RecordingCaptureSession.repeatingFlashMode = null;
        start(true);
        Camera2LightFragment fragment = camera2Fragment();
        assertNotNull(fragment.captureSession);
        assertTrue(fragment.flashController.isEnabled());
        assertEquals(CameraMetadata.FLASH_MODE_TORCH, (int) RecordingCaptureSession.repeatingFlashMode);

        // The torch starts on, so this first click turns it off and the label reads Off.
        click(R.id.flashToggleIv);
        assertFalse(fragment.flashController.isEnabled());
        assertEquals(CameraMetadata.FLASH_MODE_OFF, (int) RecordingCaptureSession.repeatingFlashMode);
        assertEquals("Off", onOffText());

        // Pausing must close and drop the camera device. After resume the torch is still off, so
        // the next click turns it on.
        controller.pause();
        assertNull(fragment.cameraDevice);
        controller.resume();
        idle();
        click(R.id.flashToggleIv);
        assertTrue(fragment.flashController.isEnabled());
        assertEquals("On", onOffText());

        // A full teardown must leave no camera device, even with the torch on.
        controller.pause().stop().destroy();
        assertNull(fragment.cameraDevice);
    }

    @Test
    public void camera2LeftWhileTheCameraIsStillOpeningDoesNotWaitAndClosesItOnceOpen() throws Exception {
        start(true);
        Camera2LightFragment fragment = camera2Fragment();
        // The torch is switched off before the pause and resume, and no camera device may be open
        // afterwards while it stays off.
        click(R.id.flashToggleIv);
        controller.pause().resume();
        idle();
        assertNull(fragment.cameraDevice);

        // This click starts opening the camera without idling, so teardown happens while the open
        // is still pending. The inherited assertDoesNotWait checks that teardown does not block on
        // it. The idle then lets the open finish, and the device must be closed at once and the
        // torch left off.
        activity.findViewById(R.id.flashToggleIv).performClick();
        assertDoesNotWait(() -> controller.pause().stop().destroy());
        idle();
        assertNull(fragment.cameraDevice);
        assertFalse(fragment.flashController.isEnabled());
    }

    @Test
    public void screenLightShowsAtFullBrightnessAndHides() throws Exception {
        // With no flash camera, the screen light is shown and the system brightness is set to 255,
        // the top of the setting's 0 to 255 range.
        start(false);
        View screen = activity.findViewById(R.id.screenV);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals(255, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // Clicking the lit screen hides it and switches the label to Off.
        screen.performClick();
        idle();
        assertEquals(View.GONE, screen.getVisibility());
        assertEquals("Off", onOffText());
    }

    @Test
    public void normalFragmentSetsTheCamera1FlashModeToTorchAndBack() {
        start(true);
        // commitNow swaps the camera2 fragment for the Camera1 one synchronously, so the new
        // fragment's view and camera exist by the time they are read.
        PeacockNormalLightFragment fragment = new PeacockNormalLightFragment();
        activity.getFragmentManager().beginTransaction().remove(camera2Fragment())
                .add(android.R.id.content, fragment).commitNow();
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, fragment.camera.getParameters().getFlashMode());

        fragment.getView().findViewById(R.id.flashToggleIv).performClick();
        idle();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, fragment.camera.getParameters().getFlashMode());
    }

    @Test
    public void strobeStopColoursItsLabelBlinksWithItsPeriodAndComesBackAfterResume() {
        start(true);
        Camera2LightFragment fragment = camera2Fragment();
        click(R.id.flashToggleIv);
        // Stops run from 0 to 9; stop 4 is picked here, and only its label may take the selected
        // colour.
        tapSeekStop(4);

        int selected = activity.getResources().getColor(R.color.color_hertz_selected);
        int unselected = activity.getResources().getColor(R.color.color_hertz_unselected);
        TextView[] labels = new TextView[10];
        for (int i = 0; i < 10; i++) {
            labels[i] = (TextView) fragment.frequencyTextLl.getChildAt(i);
            assertEquals(i == 4 ? selected : unselected, labels[i].getCurrentTextColor());
        }
        assertTrue(fragment.isFlashOn());
        // The test derives the strobe period from the stop divided by 4, which is 1.0 for stop 4.
        // The torch must then flip once per period: off after one period and back on after two.
        long period = FlashModeController.computePeriod(4 / 4f);
        assertTrue(fragment.flashController.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period));
        assertFalse(fragment.flashController.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period));
        assertTrue(fragment.flashController.isEnabled());

        // Stop 0 stops the strobe, so the torch is still on after 3 s.
        tapSeekStop(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(fragment.flashController.isEnabled());

        // Stop 6 must survive a pause and resume, both in the fragment's field and in the stored
        // setting.
        tapSeekStop(6);
        controller.pause();
        controller.resume();
        idle();
        assertEquals(6, fragment.frequency);
        assertEquals(6, AppSettings.getInstance().getFlashingSpeed());
    }

    @Test
    public void onOffLabelIsGoneOnceTheHintCountReachesThree() {
        // With a stored hint count of 3, the label is removed from the layout, so findViewById
        // gives null.
        AppSettings.getInstance().setOnOffTextStatusCount(3);
        start(true);
        assertNull(activity.findViewById(R.id.onOffTv));
    }

    @Test
    public void settingDialogStoresAndLogsTheAutoOffTimeThatThenTurnsTheTorchOff() {
        start(true);
        // The setting icon opens a list dialog. Item 1 is expected to store 60 000 ms and to write
        // an analytics log line that starts with setAutoCloseTime.
        click(R.id.settingIv);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        assertEquals(60 * 1000L, AppSettings.getInstance().getAutoCloseTime());
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.startsWith("setAutoCloseTime")));

        // Two clicks turn the torch off and on again, so it is on when 61 s are run, one second
        // past the chosen time. After that both the fragment and its controller must report the
        // torch off.
        click(R.id.flashToggleIv);
        click(R.id.flashToggleIv);
        Camera2LightFragment fragment = camera2Fragment();
        assertTrue(fragment.isFlashOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(fragment.isFlashOn());
        assertFalse(fragment.flashController.isEnabled());
    }

    @Test
    public void cameraPermissionIsRequestedThenADenialIsToldAndAGrantLightsTheTorch() {
        TestDevice.giveBackCameraWithFlash(RuntimeEnvironment.getApplication());
        // CAMERA is denied before start, so the fragment asks for it at once, and the request
        // shows up as a started activity.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        start(false);
        assertEquals(Manifest.permission.CAMERA, requestedPermission());

        Camera2LightFragment fragment = camera2Fragment();
        // The result is handed straight to the fragment with request code 1; a denial must show
        // the denial message as a toast.
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.camera_permission_denied_message), ShadowToast.getTextOfLatestToast());

        // The shadow is granted the permission too, so when the fragment reacts to the grant it
        // can open the camera and light the torch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        fragment.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(fragment.flashController.isEnabled());
    }

    @Test
    public void rationaleDialogComesFirstWhenAndroidAsksForOne() {
        start(true);
        // Here the permission is taken away after start, and the shadow package manager is told to
        // ask for a rationale. openCamera must then show the explanation dialog, and its positive
        // button sends the request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        camera2Fragment().openCamera();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.request_camera_permission_message),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.CAMERA, requestedPermission());
    }

    /** A fragment's permission request goes out as the system's request activity. */
    String requestedPermission() {
        // Takes the next intent started for a result, fails unless it is a permission request, and
        // returns the first permission name it asks for.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        return request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0];
    }

    @Test
    public void otherControlsOpenTheMapMorseAndColourScreens() {
        start(true);
        // Each control opens its own screen. Because nextStarted removes the intent it reads, each
        // check sees only the activity started by its own click.
        click(R.id.compassFl);
        assertEquals(PeacockCamera2LightMapActivity.class.getName(), nextStarted());
        click(R.id.morseTv);
        assertEquals(PeacockCamera2MorseActivity.class.getName(), nextStarted());
        click(R.id.colorTv);
        assertEquals(PeacockColorScreenActivityPeacock.class.getName(), nextStarted());
    }

    String nextStarted() {
        // getNextStartedActivity removes the intent it returns. If nothing was started it returns
        // null, and the getComponent call would then throw.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }
}
