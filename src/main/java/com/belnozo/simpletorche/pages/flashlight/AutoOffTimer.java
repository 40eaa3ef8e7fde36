/*
 * Process-wide singleton that turns the flash off once the delay from AppSettings.getAutoCloseTime
 * has passed. It acts on whichever fragment setFragment last registered.
 */
package com.belnozo.simpletorche.pages.flashlight;

import android.os.Handler;

import com.belnozo.simpletorche.helper.AppSettings;

public class AutoOffTimer {
    private static AutoOffTimer ourInstance = new AutoOffTimer();

    public static AutoOffTimer getInstance() {
        return ourInstance;
    }

    /**
     * This Handler is built while the class loads, so it posts to the looper of the thread that
     * first touches AutoOffTimer.
     */
    Handler handler = new Handler();
    Runnable autoOffRunnable = new Runnable() {

        @Override
        public void run() {
            // The fragment may never have been set, or its flash may already be off, when the
            // delay ends; in both cases nothing happens.
            if( fragment!=null && fragment.isFlashOn() ) {
                fragment.turnFlashOff();
            }
        }
    };
    PeacockBaseLightFragment fragment;

    public void setFragment(PeacockBaseLightFragment fragment)
    {
        this.fragment = fragment;
    }

    public void scheduleAutoOff()
    {
        long autoCloseTime = AppSettings.getInstance().getAutoCloseTime();
        // Removing the pending run first keeps at most one turn-off queued, so each call restarts
        // the countdown, and a delay of zero or less leaves none queued.
        handler.removeCallbacks(autoOffRunnable);
        if(autoCloseTime>0)
            handler.postDelayed(autoOffRunnable,autoCloseTime);
    }
}
