/*
 * Renders a preview thumbnail off screen. buildThumbnail inflates a layout, shows the icon views
 * whose package names are in the list given at construction, sets the clock to now and picks a
 * battery style from preferences. layoutAndCapture then lays the view out at screen width and 9:16
 * height, applies the gradient colours of the saved clock style, captures the drawing cache and
 * scales it to the item size. roundCorners finally clips the result to 8 px rounded corners. The
 * view is never attached to a window.
 */
package com.vivo.nightpearl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationBitmapBuilder {

    private List<String> packageNames = new ArrayList<>();

    // check if should show jovi thumb_image
    private boolean hideJovi = false;

    public NotificationBitmapBuilder(List<String> packageNames) {
        // Keeps the caller's list itself, not a copy, so later changes to it affect the next
        // build.
        this.packageNames = packageNames;
        // When true, the jovi view is hidden whatever the list holds.
        hideJovi = DeviceUtils.getInstance().isCardbagAvailable();
    }

    public Bitmap buildThumbnail() {
        Context context = AODApplication.getAppContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DateTimeUtils.getCurrentHourMinute();
        View view = inflater.inflate(R.layout.notification_thumb, null);

        GradientImageView phone = view.findViewById(R.id.iv_notification_0);
        GradientImageView message = view.findViewById(R.id.iv_notification_1);
        GradientImageView wechat = view.findViewById(R.id.iv_notification_2);
        GradientImageView qq = view.findViewById(R.id.iv_notification_3);
        ImageView jovi = view.findViewById(R.id.notification_image_jovi);

        phone.setImageResource(R.drawable.notification_phone_call_style_setting);
        message.setImageResource(R.drawable.notification_short_message_style_setting);
        wechat.setImageResource(R.drawable.notification_wechat_style_setting);
        qq.setImageResource(R.drawable.notification_qq_style_setting);
        jovi.setImageResource(R.drawable.jovi_notice_img);

        // Icons are only made visible here. One whose package is missing keeps the visibility set
        // in the layout.
        if (packageNames.contains("com.android.phone")) {
            phone.setVisibility(View.VISIBLE);
        }
        if (packageNames.contains("com.android.mms")) {
            message.setVisibility(View.VISIBLE);
        }
        if (packageNames.contains("com.tencent.mm")) {
            wechat.setVisibility(View.VISIBLE);
        }
        if (packageNames.contains("com.tencent.mobileqq")) {
            qq.setVisibility(View.VISIBLE);
        }
        if (hideJovi) {
            jovi.setVisibility(View.GONE);
        } else {
            if (packageNames.contains("com.vivo.assistant")) {
                jovi.setVisibility(View.VISIBLE);
            }
        }

        DoubleTimezoneView digitalClock = view.findViewById(R.id.home_clock);
        digitalClock.updateView(Calendar.getInstance(), false);

        View root = view.findViewById(R.id.root);
        if (root != null) {
            root.setBackgroundColor(Color.BLACK);
        }

        Typeface typeface = FontUtils.defaultTypeface;
        // Show type 1 uses the outside battery layout with the default typeface, and 2 uses the
        // inside layout in bold. Any other value shows the outside layout with its percentage text
        // gone.
        if (PrefsUtils.getBatteryPercentageShowType(context) == 1) {
            LinearLayout battery_layout = view.findViewById(R.id.battery_layout_outside);
            TextView textView = view.findViewById(R.id.tv_battery_percent_outside);
            textView.setTypeface(typeface);
            battery_layout.setVisibility(View.VISIBLE);
        } else if (PrefsUtils.getBatteryPercentageShowType(context) == 2) {
            LinearLayout battery_layout = view.findViewById(R.id.battery_layout_inside);
            TextView textView = view.findViewById(R.id.tv_battery_percent_inside);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            battery_layout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout battery_layout = view.findViewById(R.id.battery_layout_outside);
            TextView textView = view.findViewById(R.id.tv_battery_percent_outside);
            battery_layout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }

        return layoutAndCapture(view, context);
    }

    private Bitmap layoutAndCapture(View view, Context context) {
        final int targetWidth = ScreenUtils.getScreenWidth(context);
        // Integer division runs first, so the height is a multiple of 16: widths of both 1080 and
        // 1084 give 1920.
        final int targetHeight = targetWidth / 9 * 16;

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(targetWidth,
                View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(targetHeight,
                View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);

        // Colours are set after layout. The drawing cache built below is what captures them.
        view.layout(0, 0, targetWidth, targetHeight);
        try {
            GradientRelativeLayout gradientLayout = (GradientRelativeLayout)
                    view.findViewById(R.id.gradient_root_without_background);
            View root = view.findViewById(R.id.root);
            if (root != null) {
                root.setBackgroundColor(Color.BLACK);
            }
            if (gradientLayout != null) {
                int clockStyle = PrefsUtils.getColor(context, 7);
                int[] colors = getClockStyleColors(clockStyle);
                gradientLayout.setColors(colors);
            }
        } catch (Exception e) {
            // A failure here is only logged, and the capture goes on with whatever styling was
            // applied.
            LogUtil.error("NotificationBitmapUtils", "e" + e);
        }


        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // Scales from the full-screen capture to the item size: with a 1080 x 1920 capture and a
        // 360-wide item, scaleWidth is 1/3.
        float scaleWidth = (float) ScreenUtils.getItemWidth(context) / (float) targetWidth;
        float scaleHeight = (float) ScreenUtils.getItemHeight(context) / (float) targetHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, targetWidth, targetHeight, matrix, true);
        // When createBitmap returns a new bitmap, the drawing-cache bitmap is recycled.
        if (bitmap != result && bitmap != null) {
            bitmap.recycle();
        }

        return roundCorners(result);
    }

    private int[] getClockStyleColors(int clockStyle) {
        // Styles 2 to 14 map to COLORS[style - 1]; any other value, including 0 and 1, uses
        // COLORS[0]. E.g. style 5 picks COLORS[4].
        int[][] clockStyles = ColorUtils.COLORS;

        switch (clockStyle) {
            case 2:
                return clockStyles[1];
            case 3:
                return clockStyles[2];
            case 4:
                return clockStyles[3];
            case 5:
                return clockStyles[4];
            case 6:
                return clockStyles[5];
            case 7:
                return clockStyles[6];
            case 8:
                return clockStyles[7];
            case 9:
                return clockStyles[8];
            case 10:
                return clockStyles[9];
            case 11:
                return clockStyles[10];
            case 12:
                return clockStyles[11];
            case 13:
                return clockStyles[12];
            case 14:
                return clockStyles[13];
            default:
                return clockStyles[0];
        }
    }


    private Bitmap roundCorners(Bitmap bitmap) {
        // A transparent ARGB_8888 canvas of the same size receives a black rounded rectangle with
        // 8 px radii. SRC_IN then draws the source only where that shape is opaque, so the corners
        // stay transparent. The input bitmap is left unchanged.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0,0,0,0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectF, 8f, 8f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return result;
    }
}
