package com.belnozo.simpletorche;

import static org.junit.Assert.assertTrue;

import com.belnozo.simpletorche.core.morse.MorseController;
import com.belnozo.simpletorche.helper.AdManager;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs a test in the app as Robolectric starts it. The app's singletons outlive a test in
 * Robolectric's sandbox, so they are cleared after each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CurrentLooperCameraDevice.class, RecordingCaptureSession.class, RefusingCameraManager.class})
public abstract class AppTest {

    @After
    public void clearSingletons() throws Exception {
        // Background threads are awaited before clearing, or a late one could set a cleared field
        // again.
        awaitMorsePlayerParked();
        awaitAdSetUp();
        // Named by string, so renaming a class or field breaks this only when the test runs.
        clear("commonlib.RateDialog", "instance");
        clear("commonlib.ads.ThrottledInterstitialAd", "instance");
        clear("commonlib.ads.InterstitialManager", "instance");
        clear("com.belnozo.simpletorche.helper.AdManager", "adController");
        clear("com.zenmeno.AdManager", "instance");
        // ButterKnife drops clicks until a view's posted re-enable runs; a view left detached
        // would keep them dropped in the next test.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // The field is static, so null stands for the instance.
        clicks.set(null, true);
    }

    /**
     * The Morse player's thread lives on between tests; a test that stopped it mid-letter leaves
     * it finishing that letter, so the next test waits until it is parked.
     */
    private static void awaitMorsePlayerParked() throws Exception {
        Field field = MorseController.class.getDeclaredField("worker");
        field.setAccessible(true);
        Thread worker = (Thread) field.get(MorseController.getInstance());
        // Gives up after about 3 seconds (300 x 10 ms) without failing the test.
        for (int i = 0; i < 300 && worker.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * The app sets up its ad manager on a thread of its own at start; one still running after
     * the test would set it again for this test's files, so the test waits until it is set.
     */
    private static void awaitAdSetUp() throws Exception {
        Field field = AdManager.class.getDeclaredField("adController");
        field.setAccessible(true);
        // Gives up after about 5 seconds (500 x 10 ms) without failing the test.
        for (int i = 0; i < 500 && field.get(null) == null; i++) {
            Thread.sleep(10);
        }
    }

    /**
     * Runs a step on the main thread that must not wait there, as the camera reports on that
     * thread: a step still running after two seconds is interrupted and the test fails.
     */
    protected static void assertDoesNotWait(Runnable step) throws InterruptedException {
        Thread main = Thread.currentThread();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(2000);
                // Interrupting only wakes a step that waits or sleeps; the time check below
                // catches the rest.
                main.interrupt();
            } catch (InterruptedException finished) {
            }
        });
        long start = System.currentTimeMillis();
        watchdog.start();
        step.run();
        watchdog.interrupt();
        watchdog.join();
        // Clears an interrupt that landed after the step ended, so the next sleep does not throw.
        Thread.interrupted();
        assertTrue("waited on the main thread", System.currentTimeMillis() - start < 2000);
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        // Setting with a null target works only for static fields.
        field.set(null, null);
    }
}
