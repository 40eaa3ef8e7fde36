/*
 * Checks that selecting a view by index marks it selected and clears the view selected before.
 * Selecting the same index again keeps it selected.
 */
package commonlib.throttle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belnozo.simpletorche.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ViewSelectorTest extends AppTest {

    @Test
    public void selectingOneViewUnselectsTheOneBefore() {
        ViewSelector<View> selector = new ViewSelector<>();
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        selector.addView(first);
        selector.addView(second);

        selector.select(0);
        assertTrue(first.isSelected());
        selector.select(1);
        assertFalse(first.isSelected());
        assertTrue(second.isSelected());
        selector.select(1);
        assertTrue(second.isSelected());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void anIndexPastTheViewsThrows() {
        // With no views added, even index 0 is past the end and throws IndexOutOfBoundsException.
        new ViewSelector<View>().select(0);
    }
}
