/*
 * Drives RateDialog's launch-time prompts and checks which dialog, if any, one launch shows for a
 * given reminder count. The checks run under a pinned locale, time zone and first-launch time.
 * Each test starts in UK English and UTC, and because both defaults are JVM-wide they are put back
 * afterwards. promptAt clears the shadow dialog and the showing flag before each call, so one
 * result cannot leak into the next. firstLaunchHoursAgo rewrites the stored first-launch time,
 * which changes which prompt a count gives.
 */
package commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.belnozo.simpletorche.AppTest;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RateDialogTest extends AppTest {

    /**
     * These fields are read when the test is constructed, before setUp changes the defaults, so
     * restore can reinstate the machine's own locale and zone.
     */
    Locale locale = Locale.getDefault();
    TimeZone zone = TimeZone.getDefault();
    RateDialog rate;
    Activity activity;

    @Before
    public void setUp() {
        Locale.setDefault(Locale.UK);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        rate = RateDialog.peekInstance();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void restore() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    /** "rate", "adblock" or null for the prompt that one launch at this reminder count shows. */
    String promptAt(int remindCount) {
        ShadowAlertDialog.reset();
        // Clears the flag left by the previous call, so the isDialogShowing checks below reflect
        // only this launch.
        rate.setDialogShowing(false);
        rate.showPromptForLaunch(activity, remindCount);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            assertFalse(rate.isDialogShowing());
            return null;
        }
        assertTrue(rate.isDialogShowing());
        String message = org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
        // A message that matches neither prompt is returned as it is, so a failing assertion shows
        // its text.
        return message.equals(rate.rateMessage) ? "rate" : message.equals(rate.adBlockMessage) ? "adblock" : message;
    }

    void firstLaunchHoursAgo(int hours) {
        // Stores the first launch as now minus the given hours. Multiplying by 1000L carries the
        // product into long before it reaches milliseconds.
        RuntimeEnvironment.getApplication().getSharedPreferences("key_filtre_rt", Context.MODE_PRIVATE).edit()
                .putLong("firstin", System.currentTimeMillis() - hours * 3600 * 1000L).commit();
    }

    /** A time zone in which it is now the given hour of the day. */
    static TimeZone zoneAtHour(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The hour difference is wrapped into -12..11 so it is a valid GMT offset. For example,
        // for hour 2 at 20:00 UTC, floorMod(2 - 20 + 12, 24) is 18; minus 12 gives +6, and 20 + 6
        // is 02:00 the next day.
        int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
        // %+03d always writes a sign and two digits, giving names such as GMT+06:00 or GMT-05:00.
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    @Test
    public void theFirstLaunchOnlyRecordsItsTimeAndLaterOnesCountAndRemind() {
        // The first launch leaves the count at 0 and shows no dialog. The next two launches bring
        // the count to 2 and show the rate prompt.
        rate.onAppLaunch(activity);
        assertEquals(0, rate.getRealLaunchCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        rate.onAppLaunch(activity);
        rate.onAppLaunch(activity);
        assertEquals(2, rate.getRealLaunchCount());
        assertEquals(rate.rateMessage, org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void byDefaultRateAtTwoThenAdBlockAtSixAndNineAfterTheFirstHour() {
        firstLaunchHoursAgo(0);
        assertNull(promptAt(1));
        assertEquals("rate", promptAt(2));
        assertEquals("rate", promptAt(6));
        // Within the first hour a count of 6 still gives the rate prompt. Two hours on, the same
        // count gives the ad-block prompt.
        firstLaunchHoursAgo(2);
        assertEquals("adblock", promptAt(6));
        assertEquals("adblock", promptAt(9));
        assertNull(promptAt(3));
    }

    @Test
    public void inTheAmericasOrInChineseRateAtThreeSixAndNine() {
        // In Chicago, a count of 2 shows nothing and 3 shows the rate prompt.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        assertNull(promptAt(2));
        assertEquals("rate", promptAt(3));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.CHINESE);
        assertEquals("rate", promptAt(9));
        // Spanish in the United States, under UTC, prompts at 2 again. So the time zone, not the
        // locale's country, selects the American schedule.
        Locale.setDefault(new Locale("es", "US"));
        assertEquals("rate", promptAt(2));
    }

    @Test
    public void inRussianTheNightComesEarlier() {
        Locale.setDefault(new Locale("ru", "RU"));
        // zoneAtHour pins the local hour. At noon, Russian prompts at 2 and 6 as by default. At 2
        // in the morning the prompts move down to 1 and 3, and 9 gives none.
        TimeZone.setDefault(zoneAtHour(12));
        assertEquals("rate", promptAt(2));
        assertEquals("adblock", promptAt(6));
        assertNull(promptAt(3));
        TimeZone.setDefault(zoneAtHour(2));
        assertEquals("rate", promptAt(1));
        assertEquals("adblock", promptAt(3));
        assertNull(promptAt(9));
    }
}
