package com.belnozo.simpletorche.core.morse;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class MorseAudioSource extends MorseDisplay {


    AudioTrack track;
    int sampleRate = 8000;
    int frequency = 800;
    /**
     * Field initializers run after the superclass constructor, so these buffers start with the
     * default durations; the setters below regenerate them.
     */
    byte[] dotBuffer = generateTone(dotDuration, sampleRate, frequency);
    byte[] dashBuffer = generateTone(dashDuration, sampleRate, frequency);

    public static byte[] generateTone(long duration, int sampleRate, int frequency) {
        // Example: 100 ms at 8000 Hz gives 800 samples, which is 1600 bytes of 16-bit PCM.
        int numSamples= (int) duration *sampleRate/1000;
        double sample[] = new double[numSamples];
        byte generatedSnd[] = new byte[2 * numSamples];

        for (int i = 0; i < numSamples; ++i) {      // Fill the sample array
            // The integer division gives 10 samples per cycle at 8000/800, so frequencies that do
            // not divide the rate are rounded.
            sample[i] = Math.sin(2 * Math.PI * i / (sampleRate/frequency));
        }

        // convert to 16 bit pcm sound array
        // assumes the sample buffer is normalised.
        int idx = 0;
        for (final double dVal : sample) {
            // scale to maximum amplitude
            final short val = (short) ((dVal * 32767));
            // in 16 bit wav PCM, first byte is the low order byte
            generatedSnd[idx++] = (byte) (val & 0x00ff);
            generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);
        }
        return generatedSnd;
    }


    @Override
    public void setDotDuration(long duration) {
        super.setDotDuration(duration);
        dotBuffer = generateTone(dotDuration, sampleRate, frequency);
    }

    @Override
    public void setDashDuration(long duration) {
        super.setDashDuration(duration);
        dashBuffer = generateTone(dashDuration, sampleRate, frequency);
    }

    public MorseAudioSource(Context context) {
        super(context);
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    public void release() {
        try {
            track.stop();
        }catch (IllegalStateException ignore) {
            ignore.printStackTrace();
        }
        track.release();
    }

    @Override
    public void onSymbol(char morseSymbol) {

        // play() is called for every symbol; the stream-mode write blocks until the tone is
        // buffered, which paces the worker thread.
        track.play();

        // Any character other than '.' or '-' writes nothing.
        if (morseSymbol == '.') {
            track.write(dotBuffer, 0, dotBuffer.length);
        }else if (morseSymbol =='-') {
            track.write(dashBuffer, 0, dashBuffer.length);
        }
    }
}
