/*
 * A Morse code screen: the activity turns ads off and hosts a fragment that encodes typed text,
 * flashes it on the camera light and highlights progress in both text fields. The shared
 * MorseController plays the text and calls back into the fragment. Symbol callbacks switch the
 * light directly, while letter and symbol positions are posted to uiHandler so the text changes
 * run on the thread whose looper uiHandler was created with. When a run ends while transmitting
 * and not paused, a message restarts play, so the text repeats until stopped or paused.
 */
package com.belnozo.simpletorche.pages;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.core.light.CameraLightController;
import com.belnozo.simpletorche.core.morse.MorseAudioSource;
import com.belnozo.simpletorche.core.morse.MorseController;
import com.belnozo.simpletorche.core.morse.MorseDisplay;
import com.belnozo.simpletorche.core.morse.MorseEncoder;

import commonlib.util.CameraCompat;

public class PeacockMorseActivity extends PeacockDefaultBannerAdActivity {
    FlashLightMorseFragmentPeacock morseFragment = new FlashLightMorseFragmentPeacock();

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a recreation the fragment manager restores the fragment itself, so adding it here
        // again would put a second copy on screen.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, morseFragment, "FlashLightMorseFragmentPeacock")
                    .commit();
        }
    }

    public static class FlashLightMorseFragmentPeacock extends PeacockDefaultBannerAdFragment implements MorseController.MorseListener {
        @BindView(R.id.userEt)
        EditText userEt;

        @BindView(R.id.morseEt)
        EditText morseEt;

        @BindView(R.id.pauseTv)
        TextView pauseTv;

        @BindView(R.id.transmitTv)
        TextView transmitTv;

        CameraLightController flashController = new CameraLightController();
        /**
         * A shared instance; onResume attaches morseHelper as its display and this fragment as its
         * listener, and onPause detaches both.
         */
        MorseController morsePlayer = MorseController.getInstance();
        MorseAudioSource morseHelper;
        Camera flashCamera;
        String morseText;
        String morseCode;
        /**
         * Rebuilt by startSending for each run, so highlight indices from callbacks refer to the
         * current text and code.
         */
        SpannableString userSpan;
        SpannableString morseSpan;
        ForegroundColorSpan activeSpan;
        ForegroundColorSpan inactiveSpan;

        // 2: highlight the typed text up to arg1, 3: highlight the morse code up to arg1, 4: play again
        Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // Re-setting the same span object moves it rather than stacking. With "HELLO"
                    // and arg1 2, chars 0–3 ("HEL") become active and 3–5 inactive. arg1 + 1 must
                    // not exceed the text length.
                    userSpan.setSpan(activeSpan, 0, msg.arg1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userSpan.setSpan(inactiveSpan, msg.arg1 + 1, userSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userEt.setText(userSpan);
                    // Keeps the cursor after the last character.
                    userEt.setSelection(userSpan.length());
                } else if (msg.what == 3) {
                    // Same scheme for the Morse code, using the symbol index from onSymbolStart;
                    // the cursor is not moved here.
                    morseSpan.setSpan(activeSpan, 0, msg.arg1 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    morseSpan.setSpan(inactiveSpan, msg.arg1 + 1, morseSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    morseEt.setText(morseSpan);
                } else if (msg.what == 4) {
                    morsePlayer.play();
                }
            }
        };
        /**
         * paused starts true and turns false only while a transmission runs; both flags decide
         * whether a finished run is replayed.
         */
        boolean paused = true;
        boolean transmitting = false;

        void pauseSending() {
            morsePlayer.pause();
        }

        void resumeSending() {
            morsePlayer.resume();
        }

        void startSending(String text) {
            AnalyticsLogger.logMorseTranslate();

            morseText = text;
            userSpan = new SpannableString(morseText);

            // The encoded code is only shown and highlighted; the player is given the plain text.
            morseCode = MorseEncoder.encode(morseText);
            morseSpan = new SpannableString(morseCode);
            morseEt.setText(morseCode);

            morsePlayer.setText(morseText);
            morsePlayer.play();
        }

        void stopSending() {
            morsePlayer.stop();
        }

        void setCamera(Camera camera) {
            // A null camera shows a toast and keeps any earlier flashCamera and controller camera.
            if (camera == null) {
                showToastRes(R.string.can_not_open_flash_light);
                return;
            }
            this.flashCamera = camera;
            flashController.setCamera(camera);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            // Built here from the context's colors so they exist before any highlight message
            // arrives.
            activeSpan = new ForegroundColorSpan(context.getResources().getColor(
                    R.color.color_morse_btn_activated_start));
            inactiveSpan = new ForegroundColorSpan(context.getResources().getColor(
                    android.R.color.white));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Released and set to null in onDestroy.
            morseHelper = new MorseAudioSource(getActivity().getApplicationContext());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.peacock_morse_morse_fragment, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();

            int index = CameraCompat.findCameraIndex(false);
            // A negative index means no matching camera: the toast shows and the player is not
            // wired, so no callbacks reach this fragment.
            if (index < 0) {
                setCamera((Camera) null);
            } else {
                setCamera(CameraCompat.openCamera(index));
                morsePlayer.setDisplay(morseHelper);
                morsePlayer.setListener((MorseController.MorseListener) this);
            }
        }

        @Override
        public void onPause() {
            if (transmitting) {
                // A running transmission is stopped through toggleTransmit so the labels and flags
                // match the stopped state when the screen returns.
                toggleTransmit();
            }
            morsePlayer.setDisplay((MorseDisplay) null);
            morsePlayer.setListener((MorseController.MorseListener) null);
            // The light is turned off and the controller loses the camera before the camera is
            // released.
            flashController.setEnabled(false);
            flashController.setCamera(null);
            if (flashCamera != null) {
                flashCamera.stopPreview();
                flashCamera.release();
                flashCamera = null;
            }
            super.onPause();
        }

        @Override
        public void onDestroy() {
            morseHelper.release();
            morseHelper = null;

            super.onDestroy();
        }

        void toggleTransmit() {
            // Empty text starts nothing, but a running transmission still stops. Both ifs read the
            // old transmitting value and the flip comes after them, so exactly one branch runs per
            // call.
            if (transmitting || !TextUtils.isEmpty(userEt.getText())) {
                if (!transmitting) {
                    transmitTv.setText(getString(R.string.morse_stop));

                    startSending(userEt.getText().toString());
                    paused = false;
                }
                if (transmitting) {
                    transmitTv.setText(getString(R.string.morse_transmit));

                    paused = true;
                    stopSending();
                }
                transmitting = !transmitting;
                // Example: with text "SOS" and nothing running, the first branch starts sending,
                // transmitting becomes true and paused false, so pauseTv shows on; a second call
                // stops, sets paused true, cancels any queued replay and shows off.
                if (paused) {
                    uiHandler.removeMessages(4);

                    pauseTv.setText(getString(R.string.off));
                } else {
                    pauseTv.setText(getString(R.string.on));
                }
            }
        }

        @OnClick({R.id.transmitTv, R.id.pauseTv, R.id.backIv})
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.pauseTv) {
                // Pause works only during a transmission; pausing also drops a replay already
                // queued by onFinish, so play does not restart while paused.
                if (transmitting) {
                    paused = !paused;
                    if (paused) {
                        pauseTv.setText(getString(R.string.off));

                        pauseSending();

                        uiHandler.removeMessages(4);
                    } else {
                        pauseTv.setText(getString(R.string.on));

                        resumeSending();
                    }
                }
            } else if (id == R.id.transmitTv) {
                toggleTransmit();
            } else if (id == R.id.backIv) {
                getActivity().finish();
            }
        }

        @Override
        public void onLetterStart(int i) {
            // Only posts the letter index; the highlight is drawn when uiHandler handles message
            // 2.
            uiHandler.sendMessage(uiHandler.obtainMessage(2, i, 0));
        }

        @Override
        public void onLetterEnd(int i) {
        }

        @Override
        public void onSequenceStart() {
        }

        @Override
        public void onSymbolStart(int i) {
            // The light follows each symbol: on at its start, off again in onSymbolEnd.
            flashController.setEnabled(true);
            uiHandler.sendMessage(uiHandler.obtainMessage(3, i, 0));
        }

        @Override
        public void onSymbolEnd(int i) {
            flashController.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Replays through message 4 only while a transmission runs unpaused; the loop ends
            // when toggleTransmit or the pause button clears those conditions and removes the
            // message.
            if (!paused && transmitting) {
                uiHandler.sendEmptyMessage(4);
            }
        }
    }
}
