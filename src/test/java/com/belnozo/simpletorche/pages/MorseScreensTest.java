/*
 * Plays Morse messages on the three Morse screens (Camera2 torch, Camera 1 flash and the screen
 * itself). It checks the on/off states each light receives, the buffers written to the audio
 * track, the highlighting of sent characters, and pausing, repeating and stopping. Each test swaps
 * the fragment's or activity's light controller for a subclass that logs every state into light
 * before passing it on; the tests then share the same send-and-check helpers. The player runs on
 * its own thread in real time, so the checks poll with real sleeps while also moving the main
 * looper on, and both record lists are synchronized because that thread appends to them.
 */
package com.belnozo.simpletorche.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.belnozo.simpletorche.AppTest;
import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.RefusingCameraManager;
import com.belnozo.simpletorche.TestDevice;
import com.belnozo.simpletorche.core.light.CameraLightController;
import com.belnozo.simpletorche.core.light.ColorScreenController;
import com.belnozo.simpletorche.core.light.FlashController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

public class MorseScreensTest extends AppTest {

    Application app = RuntimeEnvironment.getApplication();
    ActivityController<? extends Activity> controller;
    Activity activity;
    final List<Boolean> light = Collections.synchronizedList(new ArrayList<>());
    final List<Integer> tones = Collections.synchronizedList(new ArrayList<>());
    /**
     * Records the length of every buffer written to an AudioTrack. It is added in start() and
     * removed in leave() because the shadow registers it through a static method, which would
     * otherwise carry it into later tests.
     */
    ShadowAudioTrack.OnAudioDataWrittenListener toneListener = (track, data, format) -> tones.add(data.length);

    <T extends Activity> T start(Class<T> activityClass) {
        ShadowAudioTrack.addAudioDataListener(toneListener);
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activityClass.cast(activity);
    }

    @After
    public void leave() {
        ShadowAudioTrack.removeAudioDataListener(toneListener);
        // Tests that already destroyed their activity are skipped, so teardown only tears down an
        // activity that is still alive.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The Morse player runs on its own thread in real time. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times at 20 ms, about 8 s of wall time. Each round sleeps for real so
        // the player thread moves on, and idles the main looper by the same 20 ms so its posted UI
        // updates run. The final assert fails if the condition never held.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    TextView view(int id) {
        return (TextView) activity.findViewById(id);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many characters from the start have the highlight colour. */
    static int highlighted(EditText editText) {
        // Only colour spans that begin at index 0 count. If several do, the last one returned sets
        // the end; 0 means nothing is highlighted.
        Spanned text = (Spanned) editText.getText();
        int end = 0;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (text.getSpanStart(span) == 0) {
                end = text.getSpanEnd(span);
            }
        }
        return end;
    }

    PeacockCamera2MorseActivity.FlashLightMorseFragmentPeacock camera2Fragment() {
        // The fragment is looked up by the tag it was added under; the cast fails if another
        // fragment type holds that tag.
        return (PeacockCamera2MorseActivity.FlashLightMorseFragmentPeacock)
                activity.getFragmentManager().findFragmentByTag("FlashLightMorseFragmentPeacock");
    }

    /** Sends "ET" and checks one whole play: light, tones and highlighting. */
    void transmitsOnePlay() throws InterruptedException {
        // E is a dot and T a dash, so the Morse field shows ".-" right after transmit, and the
        // button switches to its stop label.
        view(R.id.userEt).setText("ET");
        click(R.id.transmitTv);
        assertEquals(".-", view(R.id.morseEt).getText().toString());
        assertEquals(activity.getString(R.string.morse_stop), view(R.id.transmitTv).getText().toString());
        waitFor(() -> light.size() >= 4);
        // The first four states alternate on, off, on, off: one on and one off for each of the two
        // symbols.
        assertEquals(List.of(true, false, true, false), light.subList(0, 4));
        // The first two buffers hold 4800 and 14400 entries. 14400 is three times 4800, in step
        // with a dash lasting three dot units against the dot's one.
        assertEquals(List.of(4800, 14400), tones.subList(0, 2));
        // Both fields end with two highlighted characters: all of ".-" and all of "ET".
        waitFor(() -> highlighted((EditText) view(R.id.morseEt)) == 2 && highlighted((EditText) view(R.id.userEt)) == 2);
    }

    /** The message repeats; pause holds it, transmit again stops it. */
    void repeatsPausesAndStops() throws InterruptedException {
        // Six states means the message has started again after its first pass of four.
        waitFor(() -> light.size() >= 6);
        click(R.id.pauseTv);
        assertEquals(activity.getString(R.string.off), view(R.id.pauseTv).getText().toString());
        // The first 1.5 s lets any state already under way land before counting; the next 3.5 s
        // must then add nothing while paused.
        Thread.sleep(1500);
        int held = light.size();
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(held, light.size());
        click(R.id.pauseTv);
        // Resuming adds states again, and pressing transmit stops the play and brings back the
        // transmit label.
        waitFor(() -> light.size() > held);
        click(R.id.transmitTv);
        assertEquals(activity.getString(R.string.morse_transmit), view(R.id.transmitTv).getText().toString());
    }

    @Test
    public void camera2TorchSendsTheTextRepeatsPausesAndFreesTheCamera() throws Exception {
        TestDevice.giveBackCameraWithFlash(app);
        start(PeacockCamera2MorseActivity.class);
        PeacockCamera2MorseActivity.FlashLightMorseFragmentPeacock fragment = camera2Fragment();
        fragment.flashController = new FlashController() {
            @Override
            public void setEnabled(boolean state) {
                light.add(state);
                super.setEnabled(state);
            }
        };
        // The recording controller replaces the fragment's own, so it must be configured with the
        // fragment's camera device, capture session and preview surface before it can drive the
        // torch.
        fragment.flashController.configure(fragment.cameraDevice, fragment.captureSession, fragment.previewSurface);

        transmitsOnePlay();
        repeatsPausesAndStops();
        // Pausing releases the Camera2 device.
        controller.pause();
        assertNull(fragment.cameraDevice);
    }

    @Test
    public void camera1FlashSendsTheText() throws Exception {
        TestDevice.giveBackCameraWithFlash(app);
        start(PeacockMorseActivity.class);
        PeacockMorseActivity.FlashLightMorseFragmentPeacock fragment =
                (PeacockMorseActivity.FlashLightMorseFragmentPeacock)
                        activity.getFragmentManager().findFragmentByTag("FlashLightMorseFragmentPeacock");
        fragment.flashController = new CameraLightController() {
            @Override
            public void setEnabled(boolean state) {
                light.add(state);
                super.setEnabled(state);
            }
        };
        // As with Camera2, the replacement controller is handed the fragment's open camera before
        // any play.
        fragment.flashController.setCamera(fragment.flashCamera);

        transmitsOnePlay();
        // Pressing transmit with the text cleared must end with the transmit label showing.
        view(R.id.userEt).setText("");
        click(R.id.transmitTv);
        assertEquals(activity.getString(R.string.morse_transmit), view(R.id.transmitTv).getText().toString());
        controller.pause();
        // Pausing clears the fragment's Camera 1 reference.
        assertNull(fragment.flashCamera);
    }

    @Test
    public void camera2OpensTheCameraAgainAfterARefusedOpen() throws Exception {
        TestDevice.giveBackCameraWithFlash(app);
        start(PeacockCamera2MorseActivity.class);
        PeacockCamera2MorseActivity.FlashLightMorseFragmentPeacock fragment = camera2Fragment();
        controller.pause();
        // refuse is a static switch set only around this one resume, so just that open fails and a
        // toast reports it. It is cleared right away so later opens succeed.
        RefusingCameraManager.refuse = true;
        controller.resume();
        RefusingCameraManager.refuse = false;
        assertEquals(activity.getString(R.string.can_not_open_flash_light), ShadowToast.getTextOfLatestToast());

        // The pause after the refused open must not block, and the next resume must reach a
        // capture session.
        assertDoesNotWait(() -> controller.pause());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(fragment.captureSession);
    }

    @Test
    public void screenFlashesTheTextAndATapOnTheScreenPauses() throws Exception {
        PeacockScreenMorseActivity screen = start(PeacockScreenMorseActivity.class);
        ColorScreenController recording = new ColorScreenController() {
            @Override
            public void setEnabled(boolean state) {
                light.add(state);
                super.setEnabled(state);
            }
        };
        // The screen variant's recording controller is wired to the activity's own brightness
        // helper and screen view before it replaces screenController.
        recording.setScreenBrightness(screen.screenBrightness);
        recording.setView(screen.screenV);
        screen.screenController = recording;

        transmitsOnePlay();
        // A tap on the screen view pauses the play, which the pause button shows with its off
        // label.
        click(R.id.screenV);
        assertEquals(activity.getString(R.string.off), view(R.id.pauseTv).getText().toString());
    }

    @Test
    public void emptyTextSendsNothing() {
        // With no text, transmit keeps its label and the Morse field stays empty.
        start(PeacockScreenMorseActivity.class);
        click(R.id.transmitTv);
        assertEquals(activity.getString(R.string.morse_transmit), view(R.id.transmitTv).getText().toString());
        assertEquals("", view(R.id.morseEt).getText().toString());
    }

    @Test
    public void withoutAFlashTheScreenSaysSo() {
        // Camera permission is granted but no flash camera is given, so both flash screens must
        // toast that the light cannot be opened.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        start(PeacockCamera2MorseActivity.class);
        assertEquals(activity.getString(R.string.can_not_open_flash_light), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
        start(PeacockMorseActivity.class);
        assertEquals(activity.getString(R.string.can_not_open_flash_light), ShadowToast.getTextOfLatestToast());
    }
}
