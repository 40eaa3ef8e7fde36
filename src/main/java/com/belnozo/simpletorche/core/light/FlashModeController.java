/*
 * Keeps a FlashDriver steadily on or blinks it through a Handler. With a nonzero period, start
 * posts blinkOnTask, which lights the driver and schedules blinkOffTask after the period; that
 * task schedules blinkOnTask again. The running flag lets stop end the chain even after a task is
 * already dispatched. setDriver and setHandler must come first.
 */
package com.belnozo.simpletorche.core.light;

import android.os.Handler;

public class FlashModeController {

    FlashDriver driver;
    Handler handler;
    boolean running = false;
    long period = 0;

    public static long computePeriod(float dutyCycle) {
        return computePeriod(1, dutyCycle);
    }

    /**
     * @param factor
     *      some factor to adjust the final output
     * @param dutyCycle divisor of the result; 0 gives a period of 0
     * @return period to blink
     */
    public static long computePeriod(float factor, float dutyCycle) {
        // For example, factor 1 and duty cycle 2 give 500 * 1 / 2 = 250 ms; a duty cycle of 0
        // gives 0, which start treats as a steady light.
        return dutyCycle == 0
               ? 0
               : (long) (500.0f * factor / dutyCycle);

    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDriver(FlashDriver driver) {
        this.driver = driver;
    }

    Runnable blinkOnTask = new Runnable() {
        @Override
        public void run() {

            if (!running) return;

            driver.setEnabled(true);

            handler.postDelayed(blinkOffTask, period);

        }
    };

    Runnable blinkOffTask = new Runnable() {
        @Override
        public void run() {

            if (!running) return;

            driver.setEnabled(false);

            handler.postDelayed(blinkOnTask, period);

        }
    };

    public void stop() {
        if (running) {
            running = false;
            handler.removeCallbacks(blinkOnTask);
            handler.removeCallbacks(blinkOffTask);
            // Leaves the light off whichever phase the blink stopped in, including a steady light.
            if (driver.isEnabled()) {
                driver.toggle();
            }
        }
    }

    public void start(long period) {

        if (null == driver) return;

        // Pending tasks are cleared on restart so two blink chains never run at once.
        if (running) {
            handler.removeCallbacks(blinkOnTask);
            handler.removeCallbacks(blinkOffTask);
        }

        this.period = period;

        running = true;

        if (0 == period) {
            driver.setEnabled(true);
        } else {
            handler.post(blinkOnTask);
        }

    }

}
