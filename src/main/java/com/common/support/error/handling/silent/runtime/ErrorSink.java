package com.common.support.error.handling.silent.runtime;

/**
 * A way to ignore some exceptions.
 */
public final class ErrorSink {

    /**
     * Swallows the exception on purpose; nothing is logged or rethrown, so callers lose it.
     */
    public static void ignore(Exception ignored) {
        //empty. catch the exception and kill it.
    }
}
