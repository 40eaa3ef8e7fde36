/*
 * Static helpers that set up the simulated device through Robolectric shadows before the code
 * under test looks at it. One adds a back camera with a flash, seen the same way by both camera
 * APIs, and grants the camera permission. Another adds the two sensors a compass reads. A third
 * sends one reading from each sensor for a chosen heading. giveCompassSensors must run before
 * sendHeading, because sendHeading finds its sensors through getDefaultSensor, and listeners must
 * already be registered to receive the readings.
 */
package com.belnozo.simpletorche;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** Gives the simulated device what a real one has. */
public final class TestDevice {
    /** The camera HAL's format behind ImageFormat.JPEG. */
    static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

    /** A back camera with a flash (for Camera2 and Camera 1) and the camera permission. */
    public static void giveBackCameraWithFlash(Application app) {
        // The feature flag, the Camera2 characteristics and the Camera 1 info are all set, so
        // whichever check the app makes finds a flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Two JPEG output sizes, so code reading the stream configuration map has sizes to choose
        // from.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        .addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(640, 480))
                        .addOutputSize(HAL_PIXEL_FORMAT_BLOB, new Size(320, 240))
                        .build());
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Id "0" matches Camera 1 index 0 below, so both APIs describe the same back camera.
        shadowOf(manager).addCamera("0", characteristics);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** An accelerometer and a magnetometer. */
    public static void giveCompassSensors(Application app) {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** Readings of a device lying flat with its top turned the given degrees east of north. */
    public static void sendHeading(Application app, double degrees, int magnetAccuracy) {
        SensorManager manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        double r = Math.toRadians(degrees);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, 9.81f}).build());
        // The accuracy is set only on the magnetometer reading.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                .setAccuracy(magnetAccuracy)
                .setValues(new float[]{(float) (-20 * Math.sin(r)), (float) (20 * Math.cos(r)), -40f}).build());
    }
}
