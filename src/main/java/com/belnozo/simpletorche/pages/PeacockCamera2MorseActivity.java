/*
 * Morse-code flashlight page: the activity only hosts one fragment, which keeps a camera with a
 * flash open while resumed, turns the typed text into Morse and blinks the torch in step.
 * MorseController plays the text and calls back the fragment at each letter and symbol. Symbol
 * starts and ends switch the flash through FlashController, while letter and symbol positions go
 * through a Handler to highlight progress in both text fields. The camera opens through
 * CameraManager callbacks; a one-permit Semaphore plus a flag let a close that arrives during a
 * pending open be carried out once the device opens. transmit needs a configured capture session,
 * so sending before the camera is ready only shows a toast.
 */
package com.belnozo.simpletorche.pages;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnozo.simpletorche.R;
import com.belnozo.simpletorche.helper.AnalyticsLogger;
import com.belnozo.simpletorche.core.light.FlashController;
import com.belnozo.simpletorche.core.morse.MorseAudioSource;
import com.belnozo.simpletorche.core.morse.MorseController;
import com.belnozo.simpletorche.core.morse.MorseDisplay;
import com.belnozo.simpletorche.core.morse.MorseEncoder;

import commonlib.util.AppLog;
import commonlib.util.Camera2Helper;

import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class PeacockCamera2MorseActivity extends PeacockDefaultBannerAdActivity {

    /**
     * Needs API 21 for camera2. The fragment is its own MorseListener, registered in onResume and
     * removed in onPause.
     */
    @TargetApi(21)
    public static class FlashLightMorseFragmentPeacock extends PeacockDefaultBannerAdFragment implements
            MorseController.MorseListener {

        @BindView(R.id.userEt)
        EditText userEt;

        @BindView(R.id.morseEt)
        EditText morseEt;

        @BindView(R.id.pauseTv)
        TextView pauseTv;

        @BindView(R.id.transmitTv)
        TextView transmitTv;


        /**
         * Null until the camera opens and its session is configured; transmit refuses to start
         * without both, and closeCamera nulls them again.
         */
        CameraDevice cameraDevice;
        CameraCaptureSession captureSession;

        /**
         * The off-screen texture and its surface are the capture session's only output target;
         * both are made fresh on each open and released in closeCamera.
         */
        SurfaceTexture surfaceTexture;
        Surface previewSurface;

        //closing camera may happen while opening camera: the permit is held only while an open is
        //pending, and the callbacks come on this thread, so nothing here waits for it
        Semaphore cameraLock = new Semaphore(1);
        /**
         * Set when closeCamera comes while an open is pending; the device is closed once it opens.
         */
        boolean closeWhenOpened;

        FlashController flashController = new FlashController();

        /**
         * Made in onCreate from the application context, set as MorseController's display on each
         * resume and released in onDestroy.
         */
        MorseAudioSource morseEngine;
        /**
         * The text being sent and its Morse encoding; the spans below wrap them so the handler can
         * recolor the part already played.
         */
        String text;
        String morseCode;
        SpannableString userSpan;
        SpannableString morseSpan;
        /**
         * Built once in onAttach: the highlight color for played characters and white for the
         * rest.
         */
        ForegroundColorSpan activeSpan;
        ForegroundColorSpan inactiveSpan;

        /**
         * Set in openCamera from the flash camera's smallest output size and read in onOpened to
         * size the texture.
         */
        Size previewSize;
        CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                // closeCamera can null the device between the session request and this callback,
                // so in that case the session is not kept.
                if (null == cameraDevice) {
                    Log.d("fuck", "null == mCameraDevice");
                    showToastRes(R.string.can_not_open_flash_light);
                    return;
                }

                captureSession = session;
                // The flash can switch only after this, since FlashController needs the device,
                // the session and the target surface together.
                flashController.configure(cameraDevice, captureSession, previewSurface);
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                Log.d("fuck", "session not create!===============");
                showToastRes(R.string.can_not_open_flash_light);
            }
        };
        private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {

            @Override
            public void onOpened(CameraDevice cameraDevice) {
                // The permit goes back first so that closeCamera and later opens can take it
                // again.
                cameraLock.release();
                // The field is never set in this branch, so the device from an open that was
                // cancelled is closed here and never used.
                if (closeWhenOpened) {
                    cameraDevice.close();
                    return;
                }
                try {
                    FlashLightMorseFragmentPeacock.this.cameraDevice = cameraDevice;
                    surfaceTexture = new SurfaceTexture(0);
                    surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                    previewSurface = new Surface(surfaceTexture);

                    // A null handler makes the session callbacks run on this thread's looper, like
                    // the device callbacks.
                    FlashLightMorseFragmentPeacock.this.cameraDevice.createCaptureSession(
                            Arrays.asList(previewSurface),
                            sessionCallback, null
                    );
                } catch (CameraAccessException e) {
                    AppLog.logError(e);
                    showToastRes(R.string.can_not_open_flash_light);
                }
            }

            @Override
            public void onDisconnected(CameraDevice cameraDevice) {
                // Only an open still pending holds the permit taken in openCamera; onOpened has
                // given it back otherwise. It is free again before closeCamera takes it.
                if (FlashLightMorseFragmentPeacock.this.cameraDevice != cameraDevice) {
                    cameraLock.release();
                }
                cameraDevice.close();
                AppLog.logDebug("onDisconnected");
                // closeCamera then clears the flash controller and session, nulls the stored
                // device and releases the surfaces.
                closeCamera();
            }

            @Override
            public void onError(CameraDevice cameraDevice, int error) {
                if (FlashLightMorseFragmentPeacock.this.cameraDevice != cameraDevice) {
                    cameraLock.release();
                }
                cameraDevice.close();
                AppLog.logDebug("onError");
                closeCamera();
            }
        };

        /**
         * paused starts true and is false only while a transmission plays unpaused; onFinish
         * repeats the message only in that state.
         */
        boolean paused = true;
        boolean transmitting = false;

        /**
         * Its display and listener are set in onResume and cleared in onPause, so callbacks reach
         * this fragment only while it is resumed.
         */
        MorseController morseController = MorseController.getInstance();


        /**
         * Built with no Looper argument, so it handles messages on the thread that created the
         * fragment. Message 2 highlights the typed text, 3 the Morse text, and 4 restarts
         * playback.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    int pos = msg.arg1;
                    // Setting a span object that is already attached moves it, so each string
                    // carries one active range and one inactive range. Example: userSpan "SOS"
                    // with pos 1 colors "SO" as active and the last "S" white.
                    userSpan.setSpan(activeSpan, 0, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userSpan.setSpan(inactiveSpan, pos + 1, userSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userEt.setText(userSpan);
                    // setText would otherwise leave the cursor at the start, so it is moved back
                    // to the end.
                    userEt.setSelection(userSpan.length());
                } else if (msg.what == 3) {
                    int pos = msg.arg1;
                    morseSpan.setSpan(activeSpan, 0, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    morseSpan.setSpan(inactiveSpan, pos + 1, morseSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    morseEt.setText(morseSpan);
                } else if (msg.what == 4) {
                    // Plays the same text again; onFinish posts this message and a pause removes
                    // it.
                    morseController.play();
                }
            }
        };


        void pauseFlashing() {
            morseController.pause();
        }

        void resumeFlashing() {
            morseController.resume();
        }

        /**
         * Only shows a toast when the camera permission is missing, no flash camera is found or no
         * output size is available.
         */
        void openCamera() {
            if (ContextCompat.checkSelfPermission(
                    getActivity(),
                    Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED) {

                showToastRes(R.string.camera_permission_denied_message);
            } else {
                String cameraId = Camera2Helper.findFlashCameraId(getActivity());
                if (cameraId == null) {
                    showToast(getString(R.string.can_not_open_flash_light));
                    return;
                } else {
                    CameraManager cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                    previewSize = Camera2Helper.getSmallestOutputSize(cameraId, cameraManager);
                    if (previewSize == null) {
                        showToast(getString(R.string.can_not_open_flash_light));
                        return;
                    }
                    // A new open cancels a close asked for while the last one was pending.
                    closeWhenOpened = false;
                    try {
                        // A held permit means an open is pending, which serves this request too;
                        // waiting for it here would only freeze the screen.
                        if (cameraLock.tryAcquire(0, TimeUnit.MILLISECONDS)) {
                            // With a null handler, deviceCallback answers on this thread's looper;
                            // onOpened, onDisconnected or onError gives the permit back.
                            cameraManager.openCamera(cameraId, deviceCallback, null);
                        }
                    } catch (CameraAccessException e) {
                        // No callback will come for an open that failed here.
                        cameraLock.release();
                        showToast(getString(R.string.can_not_open_flash_light));
                        AppLog.logError(e);
                    } catch (InterruptedException e) {
                        // An interrupt means the permit was not taken, so nothing is released
                        // here.
                        showToast(getString(R.string.can_not_open_flash_light));
                        AppLog.logError(e);
                    }


                }
            }
        }

        /**
         * Order matters: flash controller first, then session, then device, then the surfaces
         * those used. A failure is only logged, and the permit taken here is always given back.
         */
        void closeCamera() {
            // An open still pending reports on this thread, so waiting for it here would never end.
            if (!cameraLock.tryAcquire()) {
                // The pending open's onOpened sees this flag and closes the device it receives.
                closeWhenOpened = true;
                return;
            }
            try {
                // The flash is cleared before the session it drives is closed.
                flashController.clear();

                if (null != captureSession) {
                    captureSession.close();
                    captureSession = null;
                }
                if (null != cameraDevice) {
                    cameraDevice.close();
                    cameraDevice = null;
                }

                // The surfaces are released but their fields are kept; onOpened replaces them on
                // the next open.
                if (previewSurface != null) {
                    previewSurface.release();
                }

                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }

            } catch (Exception ex) {
                AppLog.logError(ex);
            } finally {
                cameraLock.release();
            }
        }

        /**
         * Returns false when nothing could be sent.
         */
        boolean transmit(String morse) {
            // The event is logged on every call, including calls that then return false.
            AnalyticsLogger.logMorseTranslate();

            if (null == cameraDevice || null == captureSession) {
                showToastRes(R.string.can_not_open_flash_light);
                return false;
            } else {
                text = morse;
                userSpan = new SpannableString(text);

                // Only the plain text goes to MorseController; this encoded string is shown in
                // morseEt, and the symbol positions in message 3 index into it.
                morseCode = MorseEncoder.encode(text);
                morseSpan = new SpannableString(morseCode);
                morseEt.setText(morseCode);

                morseController.setText(text);
                morseController.play();
                return true;
            }
        }

        void stopTransmitting() {
            morseController.stop();
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);

            activeSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.color_morse_btn_activated_start));
            inactiveSpan = new ForegroundColorSpan(context.getResources().getColor(android.R.color.white));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            morseEngine = new MorseAudioSource(getActivity().getApplicationContext());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.peacock_morse_morse_fragment, container, false);
        }

        @Override
        public void onResume() {
            super.onResume();
            openCamera();
            morseController.setDisplay(morseEngine);
            morseController.setListener(this);
        }

        @Override
        public void onPause() {
            // A running transmission is stopped through toggleTransmit, so the labels and paused
            // are reset before the controller is detached.
            if (transmitting) {
                toggleTransmit();
            }
            // stop runs even when nothing was transmitting, before the display and listener are
            // removed.
            morseController.stop();
            morseController.setDisplay((MorseDisplay) null);
            morseController.setListener((MorseController.MorseListener) null);
            // Comes last; if an open is still pending, it only sets closeWhenOpened.
            closeCamera();
            super.onPause();
        }

        @Override
        public void onDestroy() {
            // Nulled after release so that the released engine cannot be handed to the controller
            // again.
            morseEngine.release();
            morseEngine = null;
            super.onDestroy();
        }

        /**
         * Starts nothing when the input is empty or the camera is not ready, but a running
         * transmission still stops. Both ifs run in turn, so the second sees the old value of
         * transmitting; flipping it last keeps the branches apart.
         */
        void toggleTransmit() {
            // Example: not transmitting with "SOS" typed, the first branch starts it, transmitting
            // becomes true and pauseTv shows on; the next call takes only the second branch,
            // stops, and shows off. With empty text and nothing running, the call does nothing.
            if (transmitting || !TextUtils.isEmpty(userEt.getText())) {
                if (!transmitting) {
                    transmitTv.setText(getString(R.string.morse_stop));
                    // When the camera is not ready, the label goes back and the method returns
                    // before transmitting flips.
                    if (!transmit(userEt.getText().toString())) {
                        transmitTv.setText(getString(R.string.morse_transmit));
                        return;
                    }
                    paused = false;
                }
                if (transmitting) {
                    transmitTv.setText(getString(R.string.morse_transmit));
                    paused = true;
                    stopTransmitting();

                }
                transmitting = !transmitting;

                if (paused) {
                    // A replay that is still queued is dropped so the stopped message does not
                    // start again.
                    handler.removeMessages(4);
                    pauseTv.setText(getString(R.string.off));
                } else {
                    pauseTv.setText(getString(R.string.on));
                }
            }
        }

        /**
         * Pause toggles only while transmitting, and pausing also drops a queued replay;
         * transmitTv starts or stops; backIv finishes the activity.
         */
        @OnClick({R.id.pauseTv, R.id.transmitTv, R.id.backIv})
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.pauseTv) {
                if (transmitting) {
                    paused = !paused;
                    if (paused) {
                        pauseTv.setText(getString(R.string.off));
                        pauseFlashing();
                        handler.removeMessages(4);
                    } else {
                        pauseTv.setText(getString(R.string.on));
                        resumeFlashing();
                    }
                }
            } else if (id == R.id.transmitTv) {
                toggleTransmit();
            } else if (id == R.id.backIv) {
                getActivity().finish();
            }
        }

        @Override
        public void onLetterEnd(int adjusted) {
        }

        @Override
        public void onSymbolEnd(int adjusted) {
            // Each symbol's flash lasts from its onSymbolStart to this call.
            flashController.setEnabled(false);
        }

        @Override
        public void onSymbolStart(int adjusted) {
            flashController.setEnabled(true);

            // adjusted travels as arg1 and is the last index of morseSpan to highlight.
            handler.sendMessage(handler.obtainMessage(3, adjusted, 0));
        }

        @Override
        public void onLetterStart(int adjusted) {

            // Letter positions index into the typed text, highlighted by message 2.
            handler.sendMessage(handler.obtainMessage(2, adjusted, 0));

        }

        @Override
        public void onSequenceStart() {

        }

        @Override
        public void onFinish() {
            // Repeat the message while transmitting and not paused
            if (!paused) {
                if (transmitting) {
                    handler.sendEmptyMessage(4);
                }
            }
        }
    }

    /**
     * Created with the activity but added to the screen only on a first creation.
     */
    FlashLightMorseFragmentPeacock morseFragment = new FlashLightMorseFragmentPeacock();

    @Override
    protected boolean isAdEnabled() {
        // Ads are switched off for this page, overriding the base rule.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, morseFragment, "FlashLightMorseFragmentPeacock")
                    .commit();
        }

    }
}
