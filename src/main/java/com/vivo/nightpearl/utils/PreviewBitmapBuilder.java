/*
 * Builds small preview bitmaps of the always-on display layout. It inflates a thumbnail layout,
 * fills notification and shortcut icons from semicolon-separated codes, sets the clock or time
 * text and the battery-percentage box, lays the view out at a 9:16 size, snapshots its drawing
 * cache, scales that to the item size from ScreenUtils, and clips it to rounded corners. The
 * constructor reads settings and device flags once, and those flags decide which badge image the
 * notification thumb shows. createNotificationThumb and createSpecialThumb are the entry points;
 * both fill icons through initViews and finish in toRoundedBitmap, but only the first goes through
 * renderThumb, which caps the width at 360dp and applies the gradient colors.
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
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.DoubleTimezoneView;
import com.vivo.nightpearl.view.GradientImageView;
import com.vivo.nightpearl.view.GradientRelativeLayout;

import java.util.Calendar;

public class PreviewBitmapBuilder {
    private static final String TAG = "NotificationBitmapUtils";
    /**
     * Radius in pixels of the rounded clip drawn by toRoundedBitmap, used for both the x and y
     * radius.
     */
    private static final int CORNER_RADIUS = 30;
    private Context context;
    /**
     * Semicolon-separated notification codes; initViews shows at most the first four, each mapped
     * to a drawable by WidgetUtils.getCodeValue.
     */
    private String allowedNotifications;
    /**
     * Semicolon-separated quick tool names, matched by initViews against ClockConfig.payCodeNames
     * to pick an icon.
     */
    private String allowedQuickTools;
    /**
     * Only the value 1 is tested, as one of the conditions for the jovi notice badge in
     * createNotificationThumb.
     */
    private int thumbType;
    private boolean batteryEnabled;

    private boolean superXSelectorOn;
    private boolean superXSupport = false; //是否支持超导
    private boolean newStyleEnabled;
    private boolean superXCapable = false;//手机助手开关超导是否开启
    private ImageView notificationImage;
    /**
     * Holds the views iv_notification_0 to iv_notification_3 once initViews has found them; the
     * four slots match the loop's cap of four.
     */
    private GradientImageView[] notificationImages = new GradientImageView[4];
    /**
     * Holds the shortcut views iv_shortcut_N found by initViews, four slots.
     */
    private ImageView[] shortcutImages = new ImageView[4];

    /**
     * Stores the code strings and type, then snapshots the device and settings flags; a thumb
     * built later uses these stored values even if the settings change in between.
     */
    public PreviewBitmapBuilder(String allowedNotifications, int type, String allowedQuickTools) {
        this.allowedNotifications = allowedNotifications;
        this.allowedQuickTools = allowedQuickTools;
        this.thumbType = type;

        superXSupport = DeviceUtils.getInstance().isCardbagAvailable();

        context = AODApplication.getAppContext();
        batteryEnabled = SettingsUtils.isSuperXNightpearlNotificationOn(context);
        superXSelectorOn = SettingsUtils.isSuperXNotificationSelectorOn(context);
        newStyleEnabled = DeviceUtils.getInstance().isSupportNewClock();// 新风格
        superXCapable = SettingsUtils.isAssistantSupportSuperXSwitch(context);// 手机助手开关超导是否开启
    }

    /**
     * Inflates notification_thumb, fills the icons, shows at most one badge image, draws the clock
     * for the current moment, configures the battery box from the preference, then hands the view
     * to renderThumb for sizing, colors and rounding.
     */
    public Bitmap createNotificationThumb() {
        Context context = AODApplication.getAppContext();
        LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DateTimeUtils.getCurrentHourMinute();
        View v = inflater.inflate(R.layout.notification_thumb, null);
        initViews(v);
        notificationImage = v.findViewById(R.id.notification_image_jovi);
        LogUtil.info(TAG, "mSuperXSupport " +superXSupport+" "+newStyleEnabled+" "+superXCapable);
        // The super-x badge needs all four flags true; otherwise the jovi badge needs no super-x
        // support, the new clock style, type 1 and a non-overseas device; if neither branch
        // matches, the badge view keeps the visibility the layout gives it.
        if(superXSupport && superXCapable && batteryEnabled && superXSelectorOn) {
            notificationImage.setImageResource(R.drawable.super_x_thumb);
            notificationImage.setVisibility(View.VISIBLE);
        } else if(!superXSupport && newStyleEnabled && thumbType == 1 && !DeviceUtils.getInstance().isOverseas()){
            notificationImage.setImageResource(R.drawable.jovi_notice_img);
            notificationImage.setVisibility(View.VISIBLE);
        }

        DoubleTimezoneView clockView = v.findViewById(R.id.home_clock);
        clockView.updateView(Calendar.getInstance(),false);

        View root = v.findViewById(R.id.root);
        if (root != null) {
            root.setBackgroundColor(Color.BLACK);
        }


        Typeface typeface = FontUtils.typeface;
        // Flag 1 shows the outside battery box in the app font, flag 2 shows the inside box in the
        // default bold face, and any other value shows the outside box with its percent text
        // hidden.
        int flag = PrefsUtils.getBatteryPercentageShowType(context);
        if (flag == 1) {
            LinearLayout batteryBoxOutside = v.findViewById(R.id.battery_layout_outside);
            TextView textOutside = v.findViewById(R.id.tv_battery_percent_outside);
            textOutside.setTypeface(typeface);
            batteryBoxOutside.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            LinearLayout batteryBoxInside = v.findViewById(R.id.battery_layout_inside);
            TextView textInside = v.findViewById(R.id.tv_battery_percent_inside);
            textInside.setTypeface(Typeface.DEFAULT_BOLD);
            batteryBoxInside.setVisibility(View.VISIBLE);
        } else {
            LinearLayout batteryBoxOutside = v.findViewById(R.id.battery_layout_outside);
            TextView textOutside = v.findViewById(R.id.tv_battery_percent_outside);
            batteryBoxOutside.setVisibility(View.VISIBLE);
            textOutside.setVisibility(View.GONE);
        }
        return renderThumb(v, context);
    }

    /**
     * Builds the special thumb with a plain text clock and the date with weekday; it measures,
     * snapshots and scales the view itself, without the 360dp cap and gradient colors that
     * renderThumb applies.
     */
    public Bitmap createSpecialThumb() {
        Context context = AODApplication.getAppContext();
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.notification_special_thumb, null);
        String time = DateTimeUtils.getCurrentHourMinute();
        // Converts to 12-hour form, reading the first two characters as the hour; for example
        // "00:05" gives hour 0, which becomes 12, giving "12:05", and "13:40" gives 1, giving
        // "1:40" with no leading zero because the hour is rebuilt from an int.
        if (!DateFormat.is24HourFormat(AODApplication.getAppContext())) {
            int hour = Integer.parseInt(time.substring(0, 2));//获取前两个字符，并对12取余
            hour = hour % 12;
            if (hour == 0) {
                hour = 12;
            }
            time = hour + time.substring(2);//拼接

        }
        Typeface typeface = FontUtils.typeface;
        initViews(v);
        TextView tvTime = v.findViewById(R.id.tv_time);
        tvTime.setTypeface(typeface);
        tvTime.setText(time);
        ((TextView) v.findViewById(R.id.tv_time_all)).setText(DateTimeUtils.getDateWithWeek(this.context));

        int flag = PrefsUtils.getBatteryPercentageShowType(context);
        if (flag == 1) {
            LinearLayout batteryBoxOutside = v.findViewById(R.id.battery_layout_outside);
            TextView textOutside = v.findViewById(R.id.tv_battery_percent_outside);
            textOutside.setTypeface(typeface);
            batteryBoxOutside.setVisibility(View.VISIBLE);
        } else if (flag == 2) {
            LinearLayout batteryBoxInside = v.findViewById(R.id.battery_layout_inside);
            TextView textInside = v.findViewById(R.id.tv_battery_percent_inside);
            textInside.setTypeface(Typeface.DEFAULT_BOLD);
            batteryBoxInside.setVisibility(View.VISIBLE);
        } else {
            LinearLayout batteryBoxOutside = v.findViewById(R.id.battery_layout_outside);
            TextView textOutside = v.findViewById(R.id.tv_battery_percent_outside);
            batteryBoxOutside.setVisibility(View.VISIBLE);
            textOutside.setVisibility(View.GONE);
        }

        // Unlike renderThumb, the full screen width is used here with no 360dp cap.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Division comes before multiplication, so the remainder is dropped: a width of 1080 gives
        // 120 * 16 = 1920, and 1081 gives 1920 too.
        int screenHeight = (screenWidth / 9) * 16;
        v.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, screenWidth, screenHeight);
        // measure and layout must run first so the drawing cache is captured at the target size.
        v.buildDrawingCache();
        Bitmap bm = v.getDrawingCache();

        float scaleWidth = (float) ScreenUtils.getItemWidth(context) / (float) screenWidth;
        float scaleHeight = (float) ScreenUtils.getItemHeight(context) / (float) screenHeight;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        // Scales the cache down to the item size through the matrix, with filtering on; for
        // example an item width of 270 on a 1080 screen gives a width factor of 0.25.
        Bitmap b = Bitmap.createBitmap(bm, 0, 0, screenWidth, screenHeight, m, true);
        // createBitmap can hand back the same bitmap when no scaling is needed, so the cache is
        // recycled only when a separate scaled copy was made.
        if (bm != b && null != bm) {
            bm.recycle();
        }
        return toRoundedBitmap(b);
    }

    /**
     * Looks up views by the names "iv_notification_" and "iv_shortcut_" plus an index, so the
     * layout must declare them with consecutive suffixes starting at 0. Each section has its own
     * try block, so an error in the notifications does not stop the shortcuts; an error ends only
     * the rest of that loop, and icons already set stay visible.
     */
    private void initViews(View v) {
        // 初始化通知图标的值
        LogUtil.info(TAG, "initViews  mAllowedNotificatons = " + allowedNotifications + "  mAllowedQuickTools = " + allowedQuickTools);
        try {
            if (allowedNotifications != null && !allowedNotifications.isEmpty()) {
                String[] str = allowedNotifications.split(";");
                // Codes after the fourth are ignored; for example "a;b;c;d;e" splits into five
                // parts but only indices 0 to 3 are used.
                for (int i = 0; i < str.length && i < 4; i++) {
                    String resIdName = "iv_notification_" + i;
                    int resId = this.context.getResources().getIdentifier(resIdName, "id", this.context.getPackageName());
                    notificationImages[i] = v.findViewById(resId);
                    notificationImages[i].setColors(new int[]{});
                    String notificationRes = str[i];
                    notificationImages[i].setImageResource(WidgetUtils.getCodeValue(notificationRes));
                    notificationImages[i].setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "init notifications failed");
        }

        // 初始化快捷工具图标的值
        try {
            if (allowedQuickTools != null && !allowedQuickTools.isEmpty()) {
                String[] str = allowedQuickTools.split(";");
                for (int i = 0; i < str.length; i++) {
                    String resIdName = "iv_shortcut_" + i;
                    int resId = this.context.getResources().getIdentifier(resIdName, "id", this.context.getPackageName());
                    shortcutImages[i] = v.findViewById(resId);
                    // A name missing from payCodeNames gives -1 and leaves that shortcut view
                    // hidden; the upper bound also guards against payIconDrawables being shorter
                    // than the name list.
                    int index = indexOf(ClockConfig.payCodeNames, str[i]);
                    if (index >= 0 && index < ClockConfig.payIconDrawables.length) {
                        shortcutImages[i].setImageResource(ClockConfig.payIconDrawables[index]);
                        shortcutImages[i].setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.info(TAG, "init quick tool failed");
        }
    }

    /**
     * Linear search using equals; returns the index of the first match, or -1 when nothing
     * matches, including when str is null.
     */
    private int indexOf(String[] yuan, String str) {
        for (int i = 0; i < yuan.length; i++) {
            if (yuan[i].equals(str)) {
                return i;
            }
        }
        return -1;
    }

    /**
     *  渲染
     */
    private Bitmap renderThumb(View rawView, Context context) {
        // Caps the layout width at 360dp, so wide screens lay the thumb out at the same dp size
        // before it is scaled to the item size.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        if (screenWidth > DimensUtils.dipToPx(context, 360)) {      // 适配360dp的屏幕宽度
            screenWidth = DimensUtils.dipToPx(context, 360);
        }
        int screenHeight = (screenWidth / 9) * 16;
        rawView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.EXACTLY));
        rawView.layout(0, 0, screenWidth, screenHeight);
        // Background and gradient are set after layout; any failure here is logged and rendering
        // continues without them.
        try {
            GradientRelativeLayout layout = rawView.findViewById(R.id.gradient_root_without_background);
            View root = rawView.findViewById(R.id.root);
            if (root != null) {
                root.setBackgroundColor(Color.BLACK);
            }
            if(layout != null) {
                // The stored color choice is turned into a row of ColorUtils.COLORS by
                // getStyleColors.
                layout.setColors(getStyleColors(PrefsUtils.getColor(context, 7)));
            }
        } catch (Exception e) {
            LogUtil.error(TAG,"e" + e);
        }


        rawView.buildDrawingCache();
        Bitmap bm = rawView.getDrawingCache();

        float scaleWidth = (float) ScreenUtils.getItemWidth(context) / (float) screenWidth;
        float scaleHeight = (float) ScreenUtils.getItemHeight(context) / (float) screenHeight;
        Matrix m = new Matrix();
        m.postScale(scaleWidth, scaleHeight);
        Bitmap b = Bitmap.createBitmap(bm, 0, 0, screenWidth, screenHeight, m, true);
        if (bm != b && null != bm) {
            bm.recycle();
        }
        return toRoundedBitmap(b);
    }

    /**
     * Maps a stored choice to a row of ColorUtils.COLORS: values 2 to 14 map to the value minus
     * one (for example 5 gives row 4), and any other value, including 0 and 1, maps to row 0;
     * COLORS therefore needs at least 14 rows.
     */
    private int[] getStyleColors(int index) {
        int[][] colors = ColorUtils.COLORS;
        switch (index) {
            case 2:
                index = 1;
                break;

            case 3:
                index = 2;
                break;

            case 4:
                index = 3;
                break;

            case 5:
                index = 4;
                break;

            case 6:
                index = 5;
                break;

            case 7:
                index = 6;
                break;

            case 8:
                index = 7;
                break;

            case 9:
                index = 8;
                break;

            case 10:
                index = 9;
                break;

            case 11:
                index = 10;
                break;

            case 12:
                index = 11;
                break;

            case 13:
                index = 12;
                break;

            case 14:
                index = 13;
                break;

            default:
                index = 0;
                break;
        }
        return colors[index];
    }

    /**
     *  生成圆角
     */
    private Bitmap toRoundedBitmap(Bitmap b) {
        // Draws a black rounded rectangle on a transparent ARGB_8888 bitmap, then draws the source
        // with SRC_IN so only pixels inside that shape keep the source and the corners stay
        // transparent; the source bitmap is not recycled.
        Bitmap roundedBitmap =
                Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
        RectF rectf = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.BLACK);
        canvas.drawRoundRect(rectf, CORNER_RADIUS, CORNER_RADIUS, paint); // 绘制圆角
        // The transfer mode is set only after the rectangle is drawn; set earlier, the rectangle
        // would be composited against the empty canvas and nothing would show.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(b, rect, rect, paint);
        return roundedBitmap;
    }
}
