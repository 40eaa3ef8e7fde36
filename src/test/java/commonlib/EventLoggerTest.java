/*
 * Checks that parameters given as a flat list of key, value, key, value become a map, and that the
 * app's analytics helpers reach the FlurryAgent log with their parameters.
 */
package commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.helper.AnalyticsLogger;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class EventLoggerTest extends AppTest {

    @Test
    public void parametersPairUpAsKeyThenValue() {
        assertEquals(Map.of("a", "1", "b", "2"), EventLogger.toParamMap("a", "1", "b", "2"));
        // A repeated key keeps its last value, so "a" maps to "3". A trailing key with no value
        // ("odd") is dropped.
        assertEquals(Map.of("a", "3"), EventLogger.toParamMap("a", "1", "a", "3", "odd"));
        assertTrue(EventLogger.toParamMap().isEmpty());
    }

    @Test
    public void appEventsReachTheAnalyticsServiceWithTheirParameters() {
        // Clearing the log first makes the two events land at indices 0 and 1, in the order they
        // were logged.
        ShadowLog.clear();
        AnalyticsLogger.logFlashOpen(3);
        AnalyticsLogger.logMorsePageOpen();
        // The FlurryAgent stub logs an event with parameters as its name, a space and the map's
        // toString.
        assertEquals("open flashing {speed=3}", ShadowLog.getLogsForTag("FlurryAgent").get(0).msg);
        assertEquals("open morse page", ShadowLog.getLogsForTag("FlurryAgent").get(1).msg);
    }
}
