/*
 * Helpers for the older Camera API. They check flash support, open a camera without throwing, test
 * whether an open camera still answers and find a camera index by facing.
 */
package commonlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraCompat {
    public static boolean hasFlashFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean isCameraUsable(Camera camera) {
        // A null camera, or a RuntimeException while reading its parameters, counts as unusable.
        if(camera==null) return false;
        try {
            return camera.getParameters() != null;
        } catch(RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Camera openCamera(int index) {
        try {
            // Any exception from opening, such as when the camera is in use, yields null.
            return Camera.open(index);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Returns the first index facing the wanted way, -1 when the device reports no cameras, and 0
     * when none matches; with two back cameras and front set to true, the result is 0.
     */
    public static int findCameraIndex(boolean front) {
        int numCams = Camera.getNumberOfCameras();
        if(numCams <= 0) {
            return -1;
        }
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for(int i=0;i<numCams;i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if((front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ||
               (!front && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)) {
                return i;
            }
        }
        return 0;
    }
}
