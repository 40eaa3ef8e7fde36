/*
 * Feeds readings straight into the animator's angle listener and records the current angle at
 * every callback. Steps are timed on the wall clock, so the tests both sleep and advance the main
 * looper. They check that the animator eases toward the negated reading and stops there, and that
 * it crosses the ±180 seam the short way. They also check that it ignores a small change and
 * continues a new move from where it is.
 */
package commonlib.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnozo.simpletorche.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AngleAnimatorTest extends AppTest {

    AngleAnimator animator = new AngleAnimator();
    List<Float> steps = new ArrayList<>();

    @Before
    public void wire() {
        animator.setSensor(new OrientationSensor(RuntimeEnvironment.getApplication()));
        animator.setCallback(() -> steps.add(animator.getCurrent()));
    }

    /** Steps are timed on the wall clock. */
    void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 300 rounds of 10 ms, about three seconds, so the assert below fails
        // instead of the test hanging.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void easesInStepsToTheNegatedAzimuthAndStops() throws Exception {
        animator.angleListener.onAngleChanged(20);
        runUntil(() -> animator.getCurrent() == -20);
        assertTrue(steps.size() >= 2);
        for (int i = 1; i < steps.size(); i++) {
            assertTrue(steps.get(i) <= steps.get(i - 1));
        }
        // The first step falls short of -20, so the move is eased over several steps rather than
        // made in one jump.
        assertTrue(steps.get(0) > -20);
        int settled = steps.size();
        // runUntil(() -> true) returns at once. The further 100 ms that add no step show the
        // animator stops posting once it has settled.
        runUntil(() -> true);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(settled, steps.size());
    }

    @Test
    public void aTurnAcrossSouthTakesTheShortWayAndStaysInRange() throws Exception {
        // Settles at -178 first. The next reading of -178 then targets 178, and the short way runs
        // through ±180, so every step keeps an absolute value from 178 to 180 instead of sweeping
        // through 0.
        animator.angleListener.onAngleChanged(178);
        runUntil(() -> animator.getCurrent() == -178);
        steps.clear();
        animator.angleListener.onAngleChanged(-178);
        runUntil(() -> Math.abs(animator.getCurrent() - 178) < 0.001);
        for (float step : steps) {
            assertTrue("a step at " + step, Math.abs(step) >= 178 && Math.abs(step) <= 180);
        }
    }

    @Test
    public void smallChangesAreIgnoredAndANewReadingStartsFromWhereItIs() throws Exception {
        // A reading of 2 gives no step at all within 100 ms of looper time.
        animator.angleListener.onAngleChanged(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(steps.isEmpty());

        animator.angleListener.onAngleChanged(40);
        runUntil(() -> animator.getCurrent() < -25);
        steps.clear();
        // The new target is set while the angle is already past -25. Every later step stays at or
        // below -20, so the move carries on from the present angle rather than starting over.
        animator.angleListener.onAngleChanged(20);
        runUntil(() -> animator.getCurrent() == -20);
        for (float step : steps) {
            assertTrue("a step at " + step, step <= -20);
        }
    }
}
