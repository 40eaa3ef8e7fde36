/*
 * Gives callers a named method that takes an error and does nothing with it.
 */
package commonlib.util;

public class ExceptionHandler {
    public static void ignoreError(Throwable error) {
    }
}
