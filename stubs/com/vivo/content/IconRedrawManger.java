/*
 * Stand-in for the vendor ROM's com.vivo.content.IconRedrawManger (redraws an app icon in the
 * system's icon theme), which is not in the public Android SDK. It draws the icon into a bitmap
 * through ImageUtil, the ROM's plain icon redraw stand-in.
 */
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class IconRedrawManger {
    private static IconRedrawManger sInstance;
    private final Context mContext;

    private IconRedrawManger(Context context) {
        mContext = context;
    }

    public static synchronized IconRedrawManger getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IconRedrawManger(context);
        }
        return sInstance;
    }

    /**
     * The icon of pkg (activity className, or the app when null) as a themed bitmap. withInset
     * keeps the rounded-style margin around the icon.
     */
    public Bitmap createIconBitmap(Context context, Drawable icon, String pkg, String className,
            boolean withInset) {
        return ImageUtil.getInstance(context != null ? context : mContext)
                .createRedrawIconBitmap(icon, withInset);
    }
}
