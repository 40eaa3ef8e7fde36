package com.belnozo.simpletorche;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs a test in the app as Robolectric starts it. The app's singletons outlive a test in
 * Robolectric's sandbox, so they are cleared after each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CurrentLooperCameraDevice.class)
public abstract class AppTest {

    @After
    public void clearSingletons() throws Exception {
        clear("commonlib.RateDialog", "instance");
        clear("commonlib.ads.ThrottledInterstitialAd", "instance");
        clear("commonlib.ads.InterstitialManager", "instance");
        clear("com.belnozo.simpletorche.helper.AdManager", "adController");
        clear("com.zenmeno.AdManager", "instance");
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }
}
