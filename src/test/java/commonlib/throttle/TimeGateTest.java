/*
 * Checks that a TimeGate is expired before any mark and closed after markNow. A 100 limit has
 * passed after a 150 ms sleep. A zero limit throws.
 */
package commonlib.throttle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeGateTest {

    @Test
    public void opensAtFirstThenStaysClosedForTheLimitAfterAMark() throws Exception {
        TimeGate gate = new TimeGate(100);
        assertTrue(gate.isExpired());
        gate.markNow();
        assertFalse(gate.isExpired());
        Thread.sleep(150);
        assertTrue(gate.isExpired());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aLimitOfZeroIsRefused() {
        new TimeGate(0);
    }
}
