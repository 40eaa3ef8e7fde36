/*
 * Drives the colour-screen activity through Robolectric to check the colour picker and its value
 * bar, the tap that hides the controls, and the brightness ramp on resume. open() creates the
 * activity and swaps in a ColorScreenController that records each brightness level and its uptime
 * before passing it on, and only then starts and resumes the activity, so every level set from
 * resume onward is captured. The @Before step seeds user brightness 100 in mode 1, so a test can
 * check that leaving the screen puts those values back.
 */
package com.belnozo.simpletorche.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.core.light.ColorScreenController;
import com.belnozo.simpletorche.helper.AppSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ColorScreenTest extends AppTest {

    ActivityController<PeacockColorScreenActivityPeacock> controller;
    /**
     * levels and levelTimes grow together, one entry per setBrightness call, and are never
     * cleared, so a test that opens the activity twice keeps the first run's entries.
     */
    final List<Integer> levels = new ArrayList<>();
    final List<Long> levelTimes = new ArrayList<>();
    PeacockColorScreenActivityPeacock activity;

    @Before
    public void userBrightness() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
    }

    void open() throws Exception {
        controller = Robolectric.buildActivity(PeacockColorScreenActivityPeacock.class).create();
        activity = controller.get();
        // The recording controller is wired to the activity's own brightness listener and screen
        // view, then replaces colorController between create() and start(). Swapping it any later
        // would miss the levels set when the screen resumes.
        ColorScreenController recording = new ColorScreenController() {
            @Override
            public void setBrightness(int level) {
                levels.add(level);
                levelTimes.add(SystemClock.uptimeMillis());
                super.setBrightness(level);
            }
        };
        recording.setScreenBrightness(activity.colorListener);
        recording.setView(activity.screenV);
        activity.colorController = recording;
        // Idling after visible() runs the work posted during resume before the test reads any
        // view.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
    }

    int shownColor() {
        // The cast assumes the screen view's background is a ColorDrawable; any other drawable
        // throws ClassCastException here.
        return ((ColorDrawable) activity.findViewById(R.id.screenV).getBackground()).getColor();
    }

    int setting(String name) throws Exception {
        // getInt without a default throws Settings.SettingNotFoundException when the setting is
        // missing, which is why this helper declares throws Exception.
        return Settings.System.getInt(activity.getContentResolver(), name);
    }

    static void touch(View view, float x, float y) {
        // Down, a 5 px move and up all share one timestamp, so the gesture is a short drag; idling
        // afterwards lets the colour change reach the screen view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensInTheSavedColourWithThePickerAndItsBars() throws Exception {
        open();
        // No colour is set in this test, so both the screen and the picker's old centre colour
        // come up white.
        assertEquals(Color.WHITE, shownColor());
        assertEquals(View.VISIBLE, activity.pickerLl.getVisibility());
        assertEquals(Color.WHITE, activity.picker.getOldCenterColor());
    }

    @Test
    public void barsPreviewAndAPickCommitsTheColour() throws Exception {
        // Red is stored before opening, so the old centre colour can be told apart from any colour
        // the bar or picker produces.
        AppSettings.getInstance().setScreenLightColor(Color.RED);
        open();
        // A drag on the value bar only previews: the screen takes the picker's current colour,
        // while the old centre stays red.
        touch(activity.valuebar, activity.valuebar.getWidth() / 2f, activity.valuebar.getHeight() / 2f);
        assertEquals(activity.picker.getColor(), shownColor());
        assertNotEquals(Color.RED, shownColor());
        assertEquals(Color.RED, activity.picker.getOldCenterColor());

        int previewed = shownColor();
        // A touch near the top of the picker gives a new colour that shows at once, yet the old
        // centre is still red after this first pick.
        touch(activity.picker, activity.picker.getWidth() / 2f, activity.picker.getHeight() * 0.1f);
        int picked = shownColor();
        assertEquals(activity.picker.getColor(), picked);
        assertNotEquals(previewed, picked);
        assertEquals(Color.RED, activity.picker.getOldCenterColor());
        // A second pick on the right side changes the screen again, and only now does the old
        // centre become the colour of the first pick.
        touch(activity.picker, activity.picker.getWidth() * 0.9f, activity.picker.getHeight() / 2f);
        assertNotEquals(picked, shownColor());
        assertEquals(picked, activity.picker.getOldCenterColor());
    }

    @Test
    public void tappingTheScreenHidesAndShowsTheControls() throws Exception {
        open();
        // The first click hides the picker, the back icon and the banner; the second click brings
        // the picker and the banner back.
        activity.screenV.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.pickerLl.getVisibility());
        assertEquals(View.GONE, activity.backIv.getVisibility());
        assertEquals(View.GONE, activity.bannerAdFl.getVisibility());
        activity.screenV.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.pickerLl.getVisibility());
        assertEquals(View.VISIBLE, activity.bannerAdFl.getVisibility());
    }

    @Test
    public void brightnessRisesOnResumeAndLeavingRestoresItAndKeepsTheColour() throws Exception {
        open();
        // Moving the fake clock on by 1100 ms covers the ramp. The recorded levels start at the
        // user's 100 and end at 255, with at least one level in between, and the first and last
        // calls lie 1000 ms apart, give or take 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(255, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(100, (int) levels.get(0));
        assertEquals(255, (int) levels.get(levels.size() - 1));
        assertTrue(levels.stream().anyMatch(level -> level > 100 && level < 255));
        assertEquals(1000, levelTimes.get(levelTimes.size() - 1) - levelTimes.get(0), 50);

        touch(activity.valuebar, activity.valuebar.getWidth() / 3f, activity.valuebar.getHeight() / 2f);
        int shown = shownColor();
        // Destroying the activity must write back the seeded brightness 100 and mode 1.
        controller.pause().stop().destroy();
        assertEquals(100, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, setting(Settings.System.SCREEN_BRIGHTNESS_MODE));

        // A fresh activity must show the colour from the value bar drag, so that colour outlives
        // the destroyed activity.
        open();
        assertEquals(shown, shownColor());
    }
}
