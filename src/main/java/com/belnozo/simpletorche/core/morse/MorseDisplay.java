/*
 * Base for outputs that render each symbol passed to onSymbol. It keeps a context and the dot and
 * dash durations, 100 and 300 by default, which subclasses use for timing.
 */
package com.belnozo.simpletorche.core.morse;

import android.content.Context;

public abstract class MorseDisplay {

    protected long dotDuration = 100,dashDuration = 300;
    protected Context context;


    public MorseDisplay(Context context) {
        this.context = context;
    }

    public void setDotDuration(long duration) {
        this.dotDuration = duration;
    }

    public void setDashDuration(long duration) {
        this.dashDuration = duration;
    }

    abstract public void onSymbol(char morseSymbol);

}
