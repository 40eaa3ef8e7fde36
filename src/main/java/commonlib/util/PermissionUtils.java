/*
 * Wraps the support library's permission calls for camera and fine location, with separate forms
 * for activities and for platform fragments. A request only starts the system dialog; the answer
 * comes back later to the caller's permission result callback with the same request code.
 */
package commonlib.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;

/**
 * Helpers for checking and requesting runtime permissions.
 */
public class PermissionUtils {
    public static boolean hasPermission(Context context, String permission) {
        // Only an exact PERMISSION_GRANTED result counts as true.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionsFragment(Fragment fragment, String[] permissions, int requestCode){
        // The fragment is the platform android.app.Fragment, which is why FragmentCompat is used
        // here.
        FragmentCompat.requestPermissions(fragment, permissions, requestCode);
    }

    public static void requestPermissionsActivity(Activity activity, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean hasCameraPermission(Context context){
        return hasPermission(context, Manifest.permission.CAMERA);
    }
    /**
     * True only after a previous denial without "don't ask again"; false both when granted and
     * when never asked.
     */
    public static boolean shouldShowCameraRationaleFragment(Fragment fragment){
        return FragmentCompat.shouldShowRequestPermissionRationale(fragment, Manifest.permission.CAMERA);
    }
    /**
     * Same meaning as the fragment variant.
     */
    public static boolean shouldShowCameraRationaleActivity(Activity activity){
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }
    /**
     * The same for fine location.
     */
    public static boolean shouldShowLocationRationale(Activity activity){
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Puts the single camera permission in an array for the general request methods.
     */
    public static void requestCameraPermissionFragment(Fragment fragment, int requestCode){
        requestPermissionsFragment(fragment, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    public static void requestCameraPermissionActivity(Activity activity, int requestCode){
        requestPermissionsActivity(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * Location permission can only be requested through an activity.
     */
    public static void requestLocationPermission(Activity activity, int requestCode){
        requestPermissionsActivity(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

}
