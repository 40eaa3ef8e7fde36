/*
 * Sends named analytics events to Flurry. A flat varargs list of alternating keys and values
 * becomes the parameter map that Flurry expects.
 */
package commonlib;

import com.flurry.android.FlurryAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class EventLogger {

    public static Map<String, String> toParamMap(String... params) {
        Map<String, String> eventParams = params == null || params.length == 0 ?
                Collections.<String, String>emptyMap() : new HashMap<String, String>();
        if (params != null && params.length != 0) {
            // Arguments are read as key then value pairs. count truncates, so an odd trailing key
            // is dropped: ("a","1","b") gives {a=1}. A null or empty list gives an immutable empty
            // map.
            for (int i = 0, count = params.length / 2; i < count; i++) {
                eventParams.put(params[2 * i], params[2 * i + 1]);
            }
        }
        return eventParams;
    }

    public static void logEvent(String name, String... params) {
        if (params == null || params.length == 0) {
            FlurryAgent.logEvent(name);
        } else {
            FlurryAgent.logEvent(name, toParamMap(params));
        }
    }
}
