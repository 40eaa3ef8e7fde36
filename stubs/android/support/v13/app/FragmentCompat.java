package android.support.v13.app;

import android.app.Fragment;

/**
 * Stand-in for the Android support library's FragmentCompat (not served here): the platform
 * fragment's runtime permission calls.
 */
public class FragmentCompat {
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Platform call only; the support class also handles pre-23 levels.
        fragment.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Fragment fragment, String permission) {
        return fragment.shouldShowRequestPermissionRationale(permission);
    }
}
