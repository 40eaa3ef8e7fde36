/*
 * Smooths a compass heading. Each azimuth from the OrientationSensor becomes a negated target, and
 * a runnable on a Handler steps current toward that target every 20 ms, calling callback after
 * each step. A new reading more than 2 degrees away from the target restarts the animation from
 * wherever current is.
 */
package commonlib.sensor;

import android.os.Handler;

public class AngleAnimator {
    float current;
    float startValue;
    float target;
    long startTime;
    OrientationSensor sensor;
    Runnable callback;
    /**
     * Created without a Looper, so it posts to the looper of the thread that builds this object.
     */
    Handler handler = new Handler();
    int intervalMs = 20;
    Runnable animator = new Runnable() {
        @Override
        public void run() {
            float diff = target - startValue;
            // The short way round: across the south wrap point, from 178 to -178 is 4 degrees.
            diff -= Math.round(diff / 360) * 360;
            float passed = System.currentTimeMillis() - startTime;
            // The animation lasts 10 ms per degree: a 30 degree turn reaches ratio 1 after 300 ms.
            float ratio = passed / (Math.abs(diff) * 10);
            // The last step lands on target, then the runnable stops reposting.
            current = startValue + Math.min(ratio, 1) * diff;
            // Kept between -180 and 180, as the sensor gives it.
            current -= Math.round(current / 360) * 360;
            if(callback != null) {
                callback.run();
            }
            if(ratio < 1) {
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    OrientationSensor.AngleListener angleListener = new OrientationSensor.AngleListener() {
        @Override
        public void onAngleChanged(float degree) {
            // target holds the negated azimuth, so this sum is the gap between the old target and
            // the new one; with target 10 and degree -30 it is -20, which restarts the animation.
            float diff = target + degree;
            if(Math.abs(diff) > 2) {
                startValue = current;
                target = -degree;
                startTime = System.currentTimeMillis();
                // Removing any pending step first keeps a single animation chain running.
                handler.removeCallbacks(animator);
                handler.post(animator);
            }
        }
    };

    public float getCurrent() {
        return current;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setSensor(OrientationSensor sensor) {
        this.sensor = sensor;
        // Replaces any listener already set on the sensor.
        sensor.setListener(angleListener);
    }

}
