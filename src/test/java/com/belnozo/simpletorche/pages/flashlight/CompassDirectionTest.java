/*
 * Checks that getCompassDirection turns a heading in degrees into one of eight compass names. Each
 * case is a heading string paired with the name expected for it.
 */
package com.belnozo.simpletorche.pages.flashlight;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belnozo.simpletorche.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CompassDirectionTest extends AppTest {

    @Test
    public void eachBandHasItsName() {
        Context context = RuntimeEnvironment.getApplication();
        PeacockBaseLightFragment fragment = new Camera2LightFragment();
        String[][] cases = {
                {"0", "N"}, {"-5", "N"}, {"30", "NE"}, {"86", "E"}, {"94", "E"}, {"130", "SE"},
                {"180", "S"}, {"-176", "S"}, {"-150", "SW"}, {"-90", "W"}, {"-40", "NW"}};
        for (String[] c : cases) {
            // The heading text doubles as the failure message. Cases sit near band edges and on
            // both signs: 86 and 94 both give E, and 180 and -176 both give S.
            assertEquals(c[0], c[1], fragment.getCompassDirection(context, Float.parseFloat(c[0])));
        }
    }
}
