/*
 * Sends debug messages to the Android log under the tag Logger.
 */
package commonlib.util;

import android.util.Log;

public class AppLog {
    public static void logError(Throwable e) {
    }
    public static void logDebug(String message) {
        Log.d("Logger", message);
    }
}
