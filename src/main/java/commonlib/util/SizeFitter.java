/*
 * Scales content down to fit inside a view while keeping its aspect ratio, and never scales it up.
 */
package commonlib.util;

public class SizeFitter {
    // size is {width, height}
    public static float[] computeFitSize(float contentWidth, float contentHeight,
                                   float viewWidth, float viewHeight)  {
        if(contentWidth <=viewWidth && contentHeight <= viewHeight) {
            return new float[]{contentWidth, contentHeight};
        }

        // The smaller ratio makes both sides fit: 400x200 content in a 200x200 view gives a ratio
        // of 0.5 and a size of 200x100.
        float ratio = Math.min(viewWidth / contentWidth, viewHeight / contentHeight);
        return new float[]{contentWidth * ratio, contentHeight * ratio};
    }
}
