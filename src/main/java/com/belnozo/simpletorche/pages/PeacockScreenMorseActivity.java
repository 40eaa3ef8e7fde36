/*
 * Encodes typed text as Morse, plays it through the MorseController with a MorseAudioSource as
 * display, and flashes the screen for each symbol. Controller callbacks post coded messages to a
 * Handler, which highlights the current letter in the input and the current symbol in the Morse
 * text, lights or darkens the screen, and restarts playback when a run finishes. Two flags, paused
 * and transmitting, decide whether a finish loops and whether pause does anything. The controller
 * gets this activity as listener in onResume and loses it in onPause.
 */
package com.belnozo.simpletorche.pages;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.helper.ScreenBrightness;
import com.belnozo.simpletorche.core.light.ColorScreenController;
import com.belnozo.simpletorche.core.morse.MorseAudioSource;
import com.belnozo.simpletorche.core.morse.MorseController;
import com.belnozo.simpletorche.core.morse.MorseDisplay;
import com.belnozo.simpletorche.core.morse.MorseEncoder;

/**
 * Translates text to morse code and flashes it on the screen
 */

public class PeacockScreenMorseActivity extends PeacockDefaultBannerAdActivity implements MorseController.MorseListener {

    @BindView(R.id.userEt)
    EditText userEt;

    @BindView(R.id.morseEt)
    EditText morseEt;

    @BindView(R.id.pauseTv)
    TextView pauseTv;

    @BindView(R.id.transmitTv)
    TextView transmitTv;

    @BindView(R.id.screenV)
    View screenV;


    /**
     * Created in onCreate and released in onDestroy; the controller uses it as display only
     * between onResume and onPause.
     */
    MorseAudioSource audioSource;

    ScreenBrightness screenBrightness;

    ColorScreenController screenController = new ColorScreenController();
    /**
     * Listener and display are set on it in onResume and cleared in onPause.
     */
    MorseController morseController = MorseController.getInstance();


    /**
     * Turns the controller's callbacks into UI work on the main thread, because the Handler is
     * created while the activity is constructed. Codes: 2 highlights a letter, 3 highlights a
     * symbol and lights the screen, 4 replays, 5 darkens the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // arg1 is the letter index: index 2 in "HELLO" colours "HEL" active and "LO"
                // inactive.
                int morseIndex = msg.arg1;

                // highlight portion in user text
                userSpan.setSpan(activeSpan, 0, morseIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The same two span objects are reused, so setSpan moves them instead of stacking
                // new ones.
                userSpan.setSpan(inactiveSpan, morseIndex + 1, userSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userEt.setText(userSpan);
                // Keeps the cursor at the end after the text is replaced.
                userEt.setSelection(userSpan.length());

            } else if (msg.what == 3) {
                int morseIndex = msg.arg1;

                // highlight portion in morse text
                morseSpan.setSpan(activeSpan, 0, morseIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                morseSpan.setSpan(inactiveSpan, morseIndex + 1, morseSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                morseEt.setText(morseSpan);
                // Lit at each symbol start and darkened by code 5 at its end, so the screen blinks
                // once per symbol.
                screenController.setEnabled(true);

            } else if (msg.what == 4) {
                // Starts the text again from the beginning; queued only by onFinish and removed
                // again when pausing or stopping.
                morseController.play();

            } else if (msg.what == 5) {
                screenController.setEnabled(false);
            }
        }
    };

    String inputText, morseText;
    SpannableString userSpan, morseSpan;

    /**
     * Both start idle; toggleTransmit flips them together, and togglePause changes paused only
     * while transmitting.
     */
    boolean paused = true, transmitting = false;

    /**
     * Created once in onCreate and reused for every highlight.
     */
    ForegroundColorSpan activeSpan, inactiveSpan;


    @OnClick({R.id.transmitTv, R.id.pauseTv, R.id.backIv, R.id.screenV})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pauseTv) {
            togglePause();

        } else if (id == R.id.transmitTv) {
            toggleTransmit();

        } else if (id == R.id.backIv) {
            finish();

        } else if (id == R.id.screenV) {
            // Tapping the screen area does the same as the pause button.
            togglePause();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peacock_morse_morse_fragment);

        if (screenBrightness == null) {
            screenBrightness = new ScreenBrightness(this);
            screenController.setScreenBrightness(screenBrightness);
        }
        screenController.setView(screenV);

        activeSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_morse_btn_activated_start));
        inactiveSpan = new ForegroundColorSpan(getResources().getColor(android.R.color.white));

        audioSource = new MorseAudioSource(getApplicationContext());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Attached here and removed in onPause, so callbacks reach only a resumed screen.
        morseController.setDisplay(audioSource);
        morseController.setListener(this);
    }


    @Override
    protected void onPause() {
        // Stops playback through the toggle, so the buttons and flags stay in step and a queued
        // restart is dropped, then detaches before leaving so no callbacks reach a paused screen;
        // a lit symbol is put out.
        if (transmitting) {
            toggleTransmit();
        }
        if (screenController.isEnabled()) {
            screenController.setEnabled(false);
        }
        morseController.stop();
        morseController.setDisplay((MorseDisplay) null);
        morseController.setListener((MorseController.MorseListener) null);
        super.onPause();
    }


    @Override
    protected void onDestroy() {

        // Released after onPause has already removed it from the controller.
        audioSource.release();
        audioSource = null;
        super.onDestroy();
    }


    void pauseMorse() {
        morseController.pause();
    }

    void resumeMorse() {
        morseController.resume();
    }


    /**
     * Does nothing while idle. Pausing removes a queued replay, so a finish that came just before
     * the tap cannot restart playback.
     */
    void togglePause() {
        if (transmitting) {
            paused = !paused;

            if (paused) {
                pauseTv.setText(getString(R.string.off));
                pauseMorse();
                handler.removeMessages(4);

            } else {
                pauseTv.setText(getString(R.string.on));
                resumeMorse();
            }
        }
    }


    /**
     * The controller receives the plain input, not morseText; morseText is only shown and
     * highlighted. The spans are rebuilt each time because highlight indexes refer to the new
     * strings.
     */
    void transmit(String text) {
        AnalyticsLogger.logMorseTranslate();

        inputText = text;
        userSpan = new SpannableString(inputText);
        morseText = MorseEncoder.encode(inputText);
        morseSpan = new SpannableString(morseText);

        morseEt.setText(morseText);
        morseController.setText(inputText);

        morseController.play();
    }


    void stopMorse() {
        morseController.stop();
    }


    void toggleTransmit() {
        // Empty input starts nothing, but a running transmission still stops.
        if (transmitting || !TextUtils.isEmpty(userEt.getText())) {

            // Both checks read the old value of transmitting, so only one branch runs: from idle
            // with "SOS", the first sets paused false, then transmitting becomes true and the
            // pause button shows on.
            if (!transmitting) {
                transmitTv.setText(getString(R.string.morse_stop));

                transmit(userEt.getText().toString());

                paused = false;
            }

            if (transmitting) {
                transmitTv.setText(getString(R.string.morse_transmit));

                paused = true;
                stopMorse();
            }

            // Flipped after the branches, so onFinish sees transmitting true only once a
            // started transmission is running.
            transmitting = !transmitting;

            // Reads the paused value just set, so a stop also removes any queued replay.
            if (paused) {
                handler.removeMessages(4);
                pauseTv.setText(getString(R.string.off));
            } else {
                pauseTv.setText(getString(R.string.on));
            }
        }
    }


    @Override
    public void onSymbolStart(int index) {
        // Code 3 with the symbol index as arg1; the highlight and flash happen in handleMessage.
        handler.sendMessage(handler.obtainMessage(3, index, 0));
    }


    @Override
    public void onFinish() {
        // loop the message while it is still being transmitted
        if (!paused && transmitting) {
            // Posted instead of calling play directly, so togglePause and toggleTransmit can
            // cancel it with removeMessages(4) before it runs.
            handler.sendEmptyMessage(4);
        }
    }


    @Override
    public void onSequenceStart() {
    }


    @Override
    public void onLetterStart(int index) {
        handler.sendMessage(handler.obtainMessage(2, index, 0));
    }

    @Override
    public void onSymbolEnd(int index) {
        // Code 5 carries no index; it only darkens the screen.
        handler.sendMessage(handler.obtainMessage(5));
    }

    @Override
    public void onLetterEnd(int index) {

    }


}
