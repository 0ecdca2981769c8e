/*
 * A RelativeLayout that recolors its children with a diagonal gradient, using SRC_IN on a hardware
 * layer. Each onDrawForeground pass takes its horizontal bounds from getGradientLeft and
 * getGradientRight, which cover the whole width here and which subclasses such as
 * GradientRelativeGetWidth narrow. It then stretches the gradient across that span, may cut a
 * notification band out of the clip, and draws the rectangle. setColors stores the colors and
 * calls invalidate so the layer is redrawn.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.FtFeature;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

public class GradientRelativeLayout extends RelativeLayout {

    private static final String TAG = "GradientRelativeLayout";

    private Paint paint;
    private Context context;
    private int[] colors;

    /**
     * The stops sit at 10% and 90%, so the CLAMP tile mode holds the end colors flat across the
     * outer tenth at each end of the gradient line.
     */
    private static final float[] twoStopOffsets = {0.1f, 0.9f};
    private static final float[] threeStopOffsets = {0.1f, 0.5f, 0.9f};

    public GradientRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN puts the gradient colors wherever children drew opaque pixels and leaves
        // transparent areas clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        colors = new int[]{Color.WHITE};
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        LogUtil.info(TAG, "onDrawForeground");

        // save and restore bracket the clipOutRect below so that the excluded band does not carry
        // over into later drawing on this canvas.
        canvas.save();

        // An empty colors array is let through by setColors; it skips the gradient entirely and
        // leaves the children unchanged.
        if (colors.length > 0) {
            // These lookups search the descendants and may return null, and the clip step below
            // checks for that.
            View notification = findViewById(R.id.notification);
            View shortcut = findViewById(R.id.iv_shortcut);
            View notificationIcon = findViewById(R.id.iv_notification);
            final int left = getGradientLeft();
            final int right = getGradientRight();
            final int height = getHeight();

            LinearGradient linearGradient = null;
            // One color is doubled into a flat two-stop gradient because LinearGradient needs at
            // least two colors; the field keeps the doubled array.
            if (colors.length == 1) {
                colors = new int[]{colors[0], colors[0]};
            }
            if (colors.length == 2) {
                // The gradient line runs from (right, 0) to (left, height), so it tilts across
                // only the span the subclass reports.
                linearGradient = new LinearGradient(right, 0, left, height, colors, twoStopOffsets, Shader.TileMode.CLAMP);
                LogUtil.debug(TAG, "mColors 1:" + Integer.toHexString(colors[0]) + " 2:" + Integer.toHexString(colors[1]));
            } else if (colors.length == 3) {
                LogUtil.debug(TAG, "mColors 1:" + Integer.toHexString(colors[0]) + " 2:" + Integer.toHexString(colors[1]) + " 3:" + Integer.toHexString(colors[2]));
                linearGradient = new LinearGradient(right, 0, left, height, colors, threeStopOffsets, Shader.TileMode.CLAMP);
            }
            paint.setShader(linearGradient);

            LogUtil.debug(TAG, "onDrawForeground  left:" + left + "  right:" + right + " height:" + height);


            if (DeviceUtils.getInstance().isAndroid9OrLater() && FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                try {
                    ReflectUtils.invokeDeclaredMethod(canvas, "setNightMode", new Class<?>[]{int.class}, new Object[]{0});
                } catch (Exception e) {
                    LogUtil.error("GradientRelativeLayout", "e:" + e);
                }
            }

            // Keep the notification area free of the gradient
            if (AodTouchController.getInstance().isSupportTpMode() && !DeviceUtils.getInstance().isOverseas() && notification != null && shortcut != null && notificationIcon != null) {
                // The excluded band starts at the notification's top and is as tall as the
                // shortcut's top, plus its height, plus the icon's height; for example, top 200,
                // shortcut top 40 and height 60, and icon 50 clip rows 200 to 350.
                canvas.clipOutRect(left, notification.getTop(), right,
                        notification.getTop() + shortcut.getTop() + shortcut.getHeight() + notificationIcon.getHeight());
            }

            // Only the span between left and right is painted, so children outside it keep their
            // own colors.
            canvas.drawRect(left, 0, right, height, paint);
        }
        canvas.restore();
    }

    /**
     * The base bounds cover the whole view; subclasses override both methods to follow their
     * content.
     */
    public int getGradientLeft() {
        return 0;
    }

    public int getGradientRight() {
        return getWidth();
    }

    public void setColors(int[] colors) {
        // An array length is never negative, so an empty array passes this check and later makes
        // onDrawForeground draw nothing.
        if (colors == null || colors.length < 0 || colors.length > 3) {
            return;
        }
        this.colors = colors;
        invalidate();
    }

    /**
     * The constructor already sets SRC_IN, so here this only sets the same mode again and redraws.
     */
    public void applySrcInMode() {
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(porterDuffXfermode);
        invalidate();
    }

}
