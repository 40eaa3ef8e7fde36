package com.belnozo.simpletorche.core.morse;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MorseController implements Runnable {


    public interface MorseListener {
        // Not onStart: activities and fragments implement this, and their onStart is a lifecycle call.
        void onSequenceStart();

        void onLetterStart(int letterIndex);

        void onSymbolStart(int symbolIndex);

        void onSymbolEnd(int symbolIndex);

        void onLetterEnd(int letterIndex);

        void onFinish();
    }

    private static MorseListener noOpListener =  new MorseListener() {
        @Override
        public void onSequenceStart() {}

        @Override
        public void onLetterStart(int letterIndex) {}

        @Override
        public void onSymbolStart(int letterIndex) {}

        @Override
        public void onSymbolEnd(int letterIndex) {}

        @Override
        public void onLetterEnd(int letterIndex) {}

        @Override
        public void onFinish() {}
    };

    /**
     * One shared instance, whose worker thread is started at class load and never ends.
     */
    private static MorseController instance = new MorseController();

    static public MorseController getInstance() {
        return instance;
    }

    String text;
    char[] chars;
    MorseListener listener = noOpListener;
    Object lock = new Object();
    boolean paused = true;
    /**
     * Set when stop or play moves the position back to the start while the worker may be in the
     * middle of a letter, so the worker does not step past the first letter once it ends.
     */
    boolean rewound = false;
    int index = 0, symbolIndex = 0;
    int totalSymbols = 0;
    Map<Character, char[]> encodedSymbols = new HashMap<>();
    Thread worker;
    MorseDisplay display;
    /**
     * Gaps follow Morse timing in dot units: one between symbols, three between letters and seven
     * between words.
     */
    long dotDuration = 300, dashDuration = 900, symbolGap = dotDuration, letterGap = 3 * dotDuration, wordGap = 7 * dotDuration;

    private MorseController() {

        worker = new Thread(this);
        worker.start();
    }

    public void setDisplay(MorseDisplay display) {
        this.display = display;
        if (null != this.display) {
            this.display.setDotDuration(dotDuration);
            this.display.setDashDuration(dashDuration);
        }
    }

    public void setListener(MorseListener listener) {

        if (null != listener) {
            this.listener = listener;
        } else {
            this.listener = noOpListener;
        }

    }

    public void setText(String text) {

        stop();

        // The same text twice is not re-encoded; stop() has already reset the position anyway.
        if (TextUtils.isEmpty(text) || (null != this.text && this.text.equals(text))) return;

        // Refilled under the lock, so the worker never reads a letter while the map is half built.
        synchronized (lock) {
            this.text = text;

            chars = text.toCharArray();
            encodedSymbols.clear();
            totalSymbols = 0;

            for (int i = 0; i < chars.length; i++) {
                char item = chars[i];
                // The encoding is cached per distinct character, so repeated letters share one array.
                char[] symbols = MorseEncoder.encode(item).toCharArray();
                totalSymbols += symbols.length;
                encodedSymbols.put(item, symbols);
            }
        }
    }

    public void play() {

        if (null == chars) return;

        synchronized (lock) {
            index = 0;
            symbolIndex = 0;
            rewound = true;
            paused = false;
            lock.notifyAll();
        }

    }

    public void pause() {
        if (null == chars) return;
        synchronized (lock) {
            paused = true;

        }
    }

    public void resume() {

        if (null == chars) return;

        synchronized (lock) {
            paused = false;
            // restart from the beginning when playback had finished
            if (index == text.length()) {
                index = 0;
                symbolIndex = 0;
            }
            lock.notifyAll();

        }
    }

    public void stop() {
        if (null == chars) return;

        // The worker may still be in the middle of a letter; rewound keeps it from stepping on
        // from there once the letter ends.
        pause();
        synchronized (lock) {
            index = 0;
            symbolIndex = 0;
            rewound = true;
        }
    }

    void sleep(long duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {

        while (true) {

            synchronized (lock) {
                // Reaching the end fires onFinish once, then parks the worker until play or resume
                // notifies it.
                boolean finishing = null == chars || index == chars.length;

                if (null == chars || finishing) {

                    if (null != chars) {
                        listener.onFinish();
                    }
                    paused = true;
                }

                // Waiting happens only while holding the lock; the letter itself is played outside
                // it so pause does not block.
                if (paused) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The letter about to play is at the position that play or resume gave.
                rewound = false;
            }

            if (index == 0) {
                listener.onSequenceStart();
            }

            char letter;
            char[] symbols;
            synchronized (lock) {
                letter = chars[index];
                symbols = encodedSymbols.get(letter);
            }
            listener.onLetterStart(index);

            for (int k = 0; k < symbols.length; k++) {
                char symbol = symbols[k];

                if (k == 0) {
                    // The gap comes before the symbol; a space before this letter lengthens it to
                    // a word gap.
                    if (index > 0) {
                        if (chars[index - 1] == ' ') {
                            sleep(wordGap);
                        } else {
                            sleep(letterGap);
                        }
                    }
                }else if (k > 0) {
                    // A symbol gap goes between every two symbols of a letter.
                    sleep(symbolGap);
                }

                listener.onSymbolStart(symbolIndex);

                if (null != display) {
                    display.onSymbol(symbol);
                }

                listener.onSymbolEnd(symbolIndex);
                symbolIndex++;
            }

            // A trailing word gap after the last letter separates repeated plays.
            if (index == text.length() - 1) {
                sleep(wordGap);
            }

            listener.onLetterEnd(index);

            synchronized (lock) {
                if (rewound) {
                    rewound = false;
                    symbolIndex = 0;
                } else {
                    index++;
                }
            }
        }

    }

}
