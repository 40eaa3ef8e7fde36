package com.belnozo.simpletorche.core.morse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnozo.simpletorche.AppTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MorseControllerTest extends AppTest {

    /**
     * Synchronized because the callbacks arrive on the player thread while the test thread reads
     * the lists.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final List<Long> times = Collections.synchronizedList(new ArrayList<>());
    MorseController controller = MorseController.getInstance();

    void record(String event) {
        times.add(System.currentTimeMillis());
        events.add(event);
    }

    @After
    public void detach() {
        // Stops the shared singleton and detaches it, so it keeps no listener or display from this
        // test.
        controller.stop();
        controller.setListener(null);
        controller.setDisplay(null);
    }

    @Test
    public void playsLettersAndSymbolsInOrderWithTheGapsBetweenThem() throws Exception {
        controller.setDisplay(new MorseDisplay(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSymbol(char morseSymbol) {
                record("show " + morseSymbol);
            }
        });
        controller.setListener(new MorseController.MorseListener() {
            @Override public void onSequenceStart() { record("start"); }
            @Override public void onLetterStart(int i) { record("letter " + i); }
            @Override public void onSymbolStart(int i) { record("on " + i); }
            @Override public void onSymbolEnd(int i) { record("off " + i); }
            @Override public void onLetterEnd(int i) { record("letter end " + i); }
            // onFinish pauses the controller.
            @Override public void onFinish() { record("finish"); controller.pause(); }
        });
        controller.setText("IE");
        controller.play();
        // Polls for at most 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && !events.contains("finish"); i++) {
            Thread.sleep(50);
        }

        // Symbol indices run across the whole text, so E's dot is symbol 2, while letter indices
        // are 0 and 1.
        assertEquals(List.of("start", "letter 0", "on 0", "show .", "off 0", "on 1", "show .", "off 1",
                "letter end 0", "letter 1", "on 2", "show .", "off 2", "letter end 1", "finish"), events);
        assertGap(300, "off 0", "on 1");
        assertGap(900, "off 1", "on 2");
        assertGap(2100, "off 2", "letter end 1");
    }

    void assertGap(long expected, String from, String to) {
        // indexOf finds the first occurrence, and every recorded event name here occurs once.
        long gap = times.get(events.indexOf(to)) - times.get(events.indexOf(from));
        assertTrue(from + " to " + to + " took " + gap, gap >= expected && gap < expected + 250);
    }
}
