/*
 * Turns accelerometer and magnetometer readings into a compass azimuth in degrees and hands each
 * new value to an AngleListener. Readings arrive only between start and stop, at the game rate. A
 * separate callback runs once when a magnetic reading reports low or unreliable accuracy.
 */
package commonlib.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
    SensorManager sensorManager;
    Sensor accelerometer;
    Sensor magnetometer;
    float[] accelValues = new float[3];
    float[] magnetValues = new float[3];
    float azimuth;
    float[] orientation = new float[3];
    float[] rotationMatrix = new float[9];
    /**
     * Set after the accuracy callback has run; nothing in this class clears it, so the callback
     * fires at most once per instance.
     */
    boolean notified = false;

    Runnable callback;
    AngleListener listener;

    public interface AngleListener {
        void onAngleChanged(float degree);
    }

    public OrientationSensor(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public boolean hasSensors() {
        // getDefaultSensor gives null for a sensor the device lacks, so both sensors must be
        // present.
        return accelerometer != null && magnetometer != null;
    }

    public void setListener(AngleListener listener) {
        this.listener = listener;
    }

    public void start() {
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Only this sensor's latest reading is replaced; the other sensor's last reading stays
            // as it was.
            accelValues = event.values;
        }
        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues = event.values;
            maybeRunCallback(event);
        }

        // Runs on every event from either sensor, so the azimuth is recomputed from the newest
        // pair of readings each time.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);
        SensorManager.getOrientation(rotationMatrix, orientation);

        // getOrientation gives the azimuth in radians from minus pi to pi, so the degree value
        // runs from -180 to 180.
        azimuth = (float)Math.toDegrees(orientation[0]); // orientation contains: azimuth, pitch and roll
        if(listener != null) {
            listener.onAngleChanged(azimuth);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Reached only from magnetic field events.
     */
    void maybeRunCallback(SensorEvent event) {
        if(callback == null) {
            return;
        }
        if((event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) && (event.accuracy != SensorManager.SENSOR_STATUS_ACCURACY_LOW)) {
            // only an unreliable or low accuracy triggers the callback
            return;
        }
        if(notified) {
            return;
        }
        callback.run();
        notified = true;
    }
}
