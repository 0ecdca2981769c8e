/*
 * Builds a round badge drawable that shows a number. createDrawable stores the Resources in a
 * static field, then createMarkerBitmap paints a radial-gradient pill and renders the label on a
 * scratch bitmap. It then uses getOpaqueBounds on both bitmaps to center the visible glyph pixels
 * inside the visible badge pixels. All state is static and shared across calls, so createDrawable
 * must set resources before createMarkerBitmap runs.
 */
package com.vivo.nightpearl.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;

public class MarkerDrawableFactory {
    private static Resources resources = null;

    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Labels above 99 become a three-character ellipsis, so the text never exceeds three
     * characters; 7 gives "7" and 100 gives "...".
     */
    private static String formatLabel(int label) {
        if (label > 99) {
            return "...";
        }
        return String.valueOf(label);
    }

    /**
     * getOpaqueBounds treats a pixel as visible only when its alpha exceeds 100 of 255, so faint
     * anti-aliased edges are ignored.
     */
    private static int alphaThreshold = 100;
    private static int[] topPoint = new int[2];
    private static int[] leftPoint = new int[2];

    private static Bitmap createMarkerBitmap(int label, int size, int textSize) {
        Bitmap drawBitmap;
        Canvas drawCanvas;
        final int dp = 1;
        displayMetrics = resources.getDisplayMetrics();
        // Size is scaled by density; with size 20 at density 3 the badge is 60 by 60 pixels.
        int width = (int) Math.abs(size * displayMetrics.density);
        int height = (int) Math.abs(size * displayMetrics.density);
        int textBitmapSize = (int) Math.abs(textSize * displayMetrics.density);
        String text = formatLabel(label);
        int length = text.length();
        // Two- and three-character labels widen the badge by 6 pixels, because dp is 1, so a 60 by
        // 60 circle becomes a 66 by 60 pill; single digits stay square.
        if (length == 2) {
            width = width + 6 * dp;
        } else if (length >= 3) {
            width = width + 6 * dp;
        }
        Bitmap markerBitmap =
                Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        Paint markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        int[] markerColor = {resources.getColor(R.color.superx_marker_color_start, null),
                resources.getColor(R.color.superx_marker_color_end, null)};
        if (DeviceUtils.getInstance().isRomVersion13OrLaterSecondary()) {
            int[] markerColorOS2 = {resources.getColor(R.color.superx_os2_marker_color_start, null),
                    resources.getColor(R.color.superx_os2_marker_color_end, null)};
            markerColor = markerColorOS2;
        }
        // The gradient is centered with a radius of half the width and runs from the end color at
        // the center to the start color at the rim.
        RadialGradient radialGradient =
                new RadialGradient(width / 2, height / 2, (width / 2),
                        markerColor[1], markerColor[0], Shader.TileMode.CLAMP);

        markerPaint.setShader(radialGradient);
        canvas.setBitmap(markerBitmap);
        // A corner radius of 180 exceeds half of typical badge sizes, so the rectangle renders as
        // a circle or pill.
        canvas.drawRoundRect(0, 0, width, height,  180, 180, markerPaint);
        markerPaint.setShader(null);

        markerPaint.setColor(Color.WHITE);
        markerPaint.setTextSize(textBitmapSize);

        markerPaint.setTypeface(FontUtils.getTypeface(AODApplication.getAppContext(), 60));
        markerPaint.setLetterSpacing(-0.05f);

        Rect bounds = new Rect();
        Rect markerBounds = new Rect();
        // Here bounds only supplies the text height used as the baseline; getOpaqueBounds
        // overwrites it below with the pixel extent actually drawn.
        markerPaint.getTextBounds(text, 0, length, bounds);
        int textHeight = bounds.height();

        drawBitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas();
        drawCanvas.setBitmap(drawBitmap);
        // The text goes on its own transparent bitmap so its opaque pixels can be measured apart
        // from the badge background.
        drawCanvas.drawText(text, 0, textHeight, markerPaint);

        getOpaqueBounds(drawBitmap, bounds);
        getOpaqueBounds(markerBitmap, markerBounds);

        // The offset moves the text's opaque center onto the badge's opaque center. For example,
        // badge bounds 0 to 60 give a center of 30, and text bounds with left 2 and width 20 give
        // a center of 12, so bx is 18.
        int bx = markerBounds.width() / 2 + markerBounds.left - (bounds.width() / 2 + bounds.left);
        int by = markerBounds.height() / 2 + markerBounds.top - (bounds.height() / 2 + bounds.top);

        markerPaint.reset();
        markerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(drawBitmap, bx, by, markerPaint);
        drawBitmap.recycle();
        return markerBitmap;
    }

    /**
     * Scans inward from the top, left, right and bottom edges for the first pixel above the alpha
     * threshold and stores those indices as left, top, right, bottom, with right and bottom
     * inclusive. If no pixel passes, the rect becomes 0, 0, width, height.
     */
    public static void getOpaqueBounds(Bitmap bitmap, Rect rect) {
        int[] pixels;

        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = 0, newHeight = 0;
        boolean found = true;
        int i = 0;
        int j = 0;
        for (i = 0; i < height; i++) {
            if (!found)
                break;
            for (j = 0; j < width; j++) {
                int index = j + i * width;
                if (Color.alpha(pixels[index]) > alphaThreshold) {
                    newHeight = i;
                    found = false;
                    topPoint[0] = j;
                    topPoint[1] = i;
                    break;
                }

            }
        }

        found = true;
        for (i = 0; i < width; i++) {
            if (!found)
                break;
            for (j = 0; j < height; j++) {
                int index = j * width + i;
                if (Color.alpha(pixels[index]) > alphaThreshold) {
                    newWidth = i;
                    found = false;
                    leftPoint[0] = i;
                    leftPoint[1] = j;
                    break;
                }
            }
        }

        int rightWidth = width;
        found = true;
        for (i = width - 1; i >= 0; i--) {
            if (!found)
                break;
            for (j = 0; j < height; j++) {
                int index = j * width + i;
                if (Color.alpha(pixels[index]) > alphaThreshold) {
                    rightWidth = i;
                    found = false;
                    break;
                }
            }
        }

        int newHeight2 = height;
        found = true;
        for (j = height - 1; j >= 0; j--) {
            if (!found)
                break;
            for (i = 0; i <= width - 1; i++) {
                int index = j * width + i;
                if (Color.alpha(pixels[index]) > alphaThreshold) {
                    newHeight2 = j;
                    found = false;
                    break;
                }
            }
        }

        rect.set(newWidth, newHeight, rightWidth, newHeight2);
    }

    public static Drawable createDrawable(int number, Resources resources, int drawable, int fontSize) {
        MarkerDrawableFactory.resources = resources;
        Bitmap bitmap = createMarkerBitmap(number, drawable, fontSize);
        Drawable dr = new BitmapDrawable(MarkerDrawableFactory.resources, bitmap);
        return dr;
    }
}
