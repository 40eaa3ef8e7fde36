package commonlib.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belnozo.simpletorche.AppTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AngleAnimatorTest extends AppTest {

    AngleAnimator animator = new AngleAnimator();
    int steps;

    @Before
    public void wire() {
        animator.setSensor(new OrientationSensor(RuntimeEnvironment.getApplication()));
        animator.setCallback(() -> steps++);
    }

    /** Steps are timed on the wall clock. */
    void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void easesInStepsToTheNegatedAzimuthAndStops() throws Exception {
        animator.angleListener.onAngleChanged(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, animator.getCurrent(), 2);
        run(60);
        assertTrue(animator.getCurrent() < 0 && animator.getCurrent() >= -20);
        run(400);
        assertEquals(-20, animator.getCurrent(), 0.001);
        int settled = steps;
        run(100);
        assertEquals(settled, steps);
        assertTrue(settled > 3);
    }

    @Test
    public void smallChangesAreIgnoredAndANewReadingStartsFromWhereItIs() throws Exception {
        animator.angleListener.onAngleChanged(2);
        run(50);
        assertEquals(0, steps);

        animator.angleListener.onAngleChanged(40);
        run(100);
        float midway = animator.getCurrent();
        animator.angleListener.onAngleChanged(-10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(midway, animator.getCurrent(), 2);
        run(600);
        assertEquals(10, animator.getCurrent(), 0.001);
    }
}
