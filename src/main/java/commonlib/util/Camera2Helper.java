/*
 * Camera2 helpers for API 21 and later. One picks a camera's smallest JPEG output size by pixel
 * area; the other searches for a camera that is not front-facing and has a flash. When a camera
 * cannot be accessed, the stack trace is printed and null is returned.
 */
package commonlib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Size;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Helper {
    /**
     * Returns the JPEG output size with the fewest pixels, using SizeComparator, or null when the
     * camera cannot be accessed.
     */
    public static Size getSmallestOutputSize(String id, CameraManager manager) {
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            StreamConfigurationMap configurationMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = configurationMap.getOutputSizes(ImageFormat.JPEG);

            // find the smallest output size
            return Collections.min(Arrays.asList(sizes), new SizeComparator());
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the id of the first camera that is not front-facing, has a stream configuration and
     * a flash, or null.
     */
    public static String findFlashCameraId(Context context) {
        CameraManager cameras = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for(String cameraId : cameras.getCameraIdList()) {
                CameraCharacteristics characteristics = cameras.getCameraCharacteristics(cameraId);
                // skip front-facing cameras
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                // The null check comes before the comparison because unboxing a missing facing
                // value would throw; a camera with no facing value is not skipped.
                if(facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                // skip cameras without a stream configuration
                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if(map == null) {
                    continue;
                }

                // A camera whose flash key is missing or reads false is skipped, so the search goes
                // on to a later one.
                Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if(available == null || !available) {
                    continue;
                } else {
                    return cameraId;
                }
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
        return null;
    }

    static class SizeComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // Areas are computed as long so that large sizes cannot overflow an int, and signum
            // turns the difference into -1, 0 or 1; 640x480 against 1920x1080 gives 307200 -
            // 2073600, so -1.
            return Long.signum(
                    (long) lhs.getWidth() * lhs.getHeight() -
                    (long) rhs.getWidth() * rhs.getHeight());
        }
    }
}
