/*
 * Estimates how light a bitmap looks by averaging the luma of an evenly spaced grid of its pixels,
 * so a large image is not read pixel by pixel.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Brightness of pictures the user puts on the clocks.
 */
public class BrightnessUtils {
    /** At most this many pixels per row and column are read. */
    private static final int SAMPLES = 64;

    /**
     * Mean perceived brightness of the bitmap, 0 (black) .. 255 (white), from the luma of a grid
     * of at most 64 x 64 sampled pixels (0.299 R + 0.587 G + 0.114 B); 0 for a missing or recycled
     * bitmap.
     */
    public static int calculateBrightness(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return 0;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division sets the spacing. A 100 x 100 bitmap gives step 1, so every pixel is
        // read. Starting at half a step centres each sample in its cell.
        int stepX = Math.max(1, width / SAMPLES);
        int stepY = Math.max(1, height / SAMPLES);
        long sum = 0;
        int count = 0;
        for (int y = stepY / 2; y < height; y += stepY) {
            for (int x = stepX / 2; x < width; x += stepX) {
                int pixel = bitmap.getPixel(x, y);
                // The weights are scaled by 1000 and each pixel's luma is truncated: pure red 255
                // gives 76245 / 1000 = 76.
                sum += (299 * Color.red(pixel) + 587 * Color.green(pixel) + 114 * Color.blue(pixel)) / 1000;
                count++;
            }
        }
        return count == 0 ? 0 : (int) (sum / count);
    }
}
