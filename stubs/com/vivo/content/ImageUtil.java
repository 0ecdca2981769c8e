/*
 * Stand-in for the vendor ROM's com.vivo.content.ImageUtil (redraws app icons in the launcher's icon
 * style), which is not in the public Android SDK. It draws the icon into a bitmap of the standard
 * launcher icon size; with the ROM 9 style the icon is drawn with a small inset on that canvas.
 */
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class ImageUtil {
    private static ImageUtil sInstance;
    private final int mIconSize;

    private ImageUtil(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mIconSize = Math.max(1, Math.round(48 * density));
    }

    public static synchronized ImageUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageUtil(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public Bitmap createRedrawIconBitmap(Drawable icon) {
        return createRedrawIconBitmap(icon, false);
    }

    /**
     * Returns null for a null icon. With insetStyle the icon keeps a margin of 1/12 of the size on
     * each side, as the newer rounded icon style does.
     */
    public Bitmap createRedrawIconBitmap(Drawable icon, boolean insetStyle) {
        if (icon == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(mIconSize, mIconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int inset = insetStyle ? mIconSize / 12 : 0;
        android.graphics.Rect oldBounds = new android.graphics.Rect(icon.getBounds());
        icon.setBounds(inset, inset, mIconSize - inset, mIconSize - inset);
        icon.draw(canvas);
        icon.setBounds(oldBounds);
        return bitmap;
    }
}
