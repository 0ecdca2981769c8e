/*
 * Serves always-on-display clock settings to other apps through a content provider whose answers
 * travel in cursor extras rather than in rows. query and update map each URI path through
 * URI_MATCHER to a type code. They then read or write the matching value via SettingsUtils,
 * PrefsUtils or the nested DoubleClockManager, and update reports 0 or -1 as its status. A single
 * main-looper handler is shared by the provider and DoubleClockManager: message 1 recomputes
 * whether a second time-zone clock should show, and message 2 seeds a default color once the
 * application context exists. Broadcasts about default time zones or weather data feed
 * DoubleClockManager, whose singleton caches its state in static and instance fields.
 */
package com.vivo.nightpearl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.nightpearl.weather.CityWeatherHelper;
import com.vivo.nightpearl.utils.ClockStyleTool;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.TimeZone;

public class AODContentProvider extends ContentProvider {
    /**
     * Match codes returned by URI_MATCHER; they also serve as switch labels in query, update and
     * getType, so each must stay unique.
     */
    private static final int TYPE_BACKGROUND = 1;
    private static final int TYPE_COLOR = 2;
    private static final int TYPE_STYLE = 0;
    private static final int TYPE_AOD_SWITCH = 3;
    private static final int TYPE_SET_SINGLE_CLOCK = 4;
    private static final int TYPE_SET_DOUBLE_CLOCK = 5;
    private static final int TYPE_GET_DOUBLE_CLOCK_STATE = 8;
    private static final int TYPE_GET_HOME_CITY = 9;
    private static final int TYPE_GET_DOUBLE_CLOCK_WIDGET = 7;
    private static final int TYPE_GET_CLOCK_NAME = 10;
    private static final int TYPE_NIGHT_REMIND_POSITION = 11;
    private static final int TYPE_ONLINE_BACKGROUND = 12;
    private static final int TYPE_USE_AOD_INFINITY = 13;
    private static final int TYPE_GET_DEFAULT_STYLE_ID = 14;
    private static final int TYPE_KEYGUARD_USE_LIVEWALLPAPER = 15;
    private static final int TYPE_BACKGROUND_EXISTS = 6;
    private static final int TYPE_UPDATE_FOR_ITHEMESER = 16;
    private static final int TYPE_CHANGE_BG_INDEX = 17;
    private static final int TYPE_UPDATE_TIME = 18;
    private static final int TYPE_TYPEFACE = 19;
    private static final int TYPE_ORIENTATION = 20;
    private static final int TYPE_INPUT_STRING = 21;
    private static final int TYPE_GET_TYPEFACE_NAME = 23;
    private static final int TYPE_CLOCK_TRY_USE_END = 24;
    /**
     * -1 is the code match returns for paths never added, so unknown URIs reach each switch's
     * default branch or fall out of it.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(-1);
    /**
     * A zero-column projection: every cursor returned by query has no rows or columns and carries
     * its answer only in its extras Bundle.
     */
    private static final String[] EMPTY_PROJECTION = {};
    /**
     * Static and created in the static initializer, so it exists before onCreate and before
     * DoubleClockManager is first built; both post to it by message code.
     */
    protected static Handler handler;

    static {
        // All paths sit under one authority and match exactly, with no wildcard segments, so a URI
        // such as .../style/1 yields -1.
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "style", TYPE_STYLE);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "bkg", TYPE_BACKGROUND);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "color", TYPE_COLOR);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "aod_switch", TYPE_AOD_SWITCH);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "set_single_clock",TYPE_SET_SINGLE_CLOCK);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "set_double_clock",TYPE_SET_DOUBLE_CLOCK);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "has_bkg",TYPE_BACKGROUND_EXISTS);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "has_double_clock_widget",TYPE_GET_DOUBLE_CLOCK_WIDGET);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "double_clock_state",TYPE_GET_DOUBLE_CLOCK_STATE);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "get_home_city",TYPE_GET_HOME_CITY);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "clock_name",TYPE_GET_CLOCK_NAME);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "night_remind_position",TYPE_NIGHT_REMIND_POSITION);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "online_aod_has_bkg", TYPE_ONLINE_BACKGROUND);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "use_aod_infinity",TYPE_USE_AOD_INFINITY);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "default_id",TYPE_GET_DEFAULT_STYLE_ID);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "keyguard_use_livewallpaper",TYPE_KEYGUARD_USE_LIVEWALLPAPER);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "update_thumb_for_itheme", TYPE_UPDATE_FOR_ITHEMESER);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "series_background_res_index", TYPE_CHANGE_BG_INDEX);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "update_time_in_mills", TYPE_UPDATE_TIME);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "typeface_id", TYPE_TYPEFACE);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "typeface_name", TYPE_GET_TYPEFACE_NAME);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "orientation", TYPE_ORIENTATION);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "input_text", TYPE_INPUT_STRING);
        URI_MATCHER.addURI("com.vivo.nightpearl.cp.sp", "clock_tryuse_end_notify", TYPE_CLOCK_TRY_USE_END);
        // 1: refresh the double clock state, 2: preset the default style color once the app context exists
        handler = new Handler(Looper.getMainLooper()) {
            // Runs on the main thread. Message 2 reposts itself every second until AODApplication
            // reports a context, so colorPretreatment never runs with a null context; message 1
            // forces an immediate double clock recalculation.
            @Override
            public void handleMessage(Message message) {
                if (message.what == 1) {
                    DoubleClockManager.getInstance().refreshDoubleClockState(true,true);
                }
                else if(message.what == 2){
                    if(AODApplication.getAppContext()==null){
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }else{
                        colorPretreatment();
                    }
                }
            }
        };
    }

    /**
     * Schedules the color seeding one second later instead of running it now, since the
     * application context may not be set yet when providers are created; the receivers use the
     * provider's own context.
     */
    @Override
    public boolean onCreate() {
        handler.sendEmptyMessageDelayed(2, 1000);

        registerReceivers(getContext());
        return true;
    }

    /**
     * Reads one value per URI and returns it in the extras of an empty cursor; when arguments are
     * missing or invalid, the cursor comes back with no extras set, which callers must treat as no
     * answer. Display-scoped types take the display id as a decimal string in selection,
     * defaulting to display 0 when selection is null; style-scoped types take the style id as the
     * single entry of selectionArgs.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int type = URI_MATCHER.match(uri);
        LogUtil.info("AODContentProvider", "query: uri = " + uri + ", projection = " + projection
                + ", selection = " + selection + ", selectionArgs = " + selectionArgs
                + ", sortOrder = " + sortOrder + ", type=" +getType(uri));

        final Context context = getContext();
        Cursor cursor = new MatrixCursor(EMPTY_PROJECTION);
        Bundle extras = null;
        int displayId = 0;
        switch (type) {
            case TYPE_STYLE:

                // For example, selection "1" reads the style configured for display 1.
                if(selection != null){
                    displayId  = Integer.valueOf(selection);
                }
                LogUtil.debug("AODContentProvider", "displayId=" +displayId);
                int styleId = SettingsUtils.getScreenOffRemindStyle(context,displayId);
                extras = new Bundle();
                extras.putInt("style", styleId);
                cursor.setExtras(extras);
                break;
            case TYPE_BACKGROUND:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    // -1 marks a failed parse, so a non-numeric argument is rejected by the style
                    // >= 0 check below rather than by an exception.
                    int style = -1;
                    try {
                        style = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }

                    if (style >= 0) {
                        int backgroundId = PrefsUtils.getBackground(context, style);
                        extras = new Bundle();
                        extras.putInt("bkg", backgroundId);
                        cursor.setExtras(extras);
                    }
                }
                break;
            case TYPE_COLOR:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int style = -1;
                    try {
                        style = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }

                    if (style >= 0) {
                        int colorId = PrefsUtils.getColor(context, style);
                        extras = new Bundle();
                        extras.putInt("color", colorId);
                        cursor.setExtras(extras);
                    }
                }
                break;
            case TYPE_AOD_SWITCH:
                if(selection != null){
                    displayId  = Integer.valueOf(selection);
                }
                LogUtil.debug("AODContentProvider", "TYPE_AOD_SWITCH displayId=" +displayId);
                int state = SettingsUtils.getScreenOffRemind(context, displayId);
                extras = new Bundle();
                extras.putInt("aod_switch", state);
                cursor.setExtras(extras);
                break;
            case TYPE_BACKGROUND_EXISTS:
                // Always checks style 0, whatever the arguments.
                boolean has = PrefsUtils.isStyleBackgroundVisible(context, 0);
                extras = new Bundle();
                extras.putBoolean("has_bkg", has);
                cursor.setExtras(extras);
                break;
            case TYPE_GET_DOUBLE_CLOCK_WIDGET:
                 // Reading the widget flag may build the DoubleClockManager singleton, which also
                 // schedules a refresh one second later.
                 extras = new Bundle();
                 extras.putBoolean("has_double_clock_widget",DoubleClockManager
                .getInstance().hasDoubleClockWidget());
                 cursor.setExtras(extras);
                 break;
            case TYPE_GET_DOUBLE_CLOCK_STATE:
                // The argument picks how fresh the answer is. "update_after_return" schedules a
                // deferred refresh and returns the state cached before it. "7" recomputes
                // synchronously on this binder thread and returns the new state. Any other single
                // argument leaves mstate false without touching the manager.
                boolean mstate = false;
                if(selectionArgs != null && selectionArgs.length == 1){
                    if ("update_after_return".equals(selectionArgs[0])) {
                        mstate = DoubleClockManager.getInstance().refreshDoubleClockState(true,false);
                    }
                    else if (String.valueOf(7).equals(selectionArgs[0])) {
                        mstate = DoubleClockManager.getInstance().refreshDoubleClockState(true,true);
                    }
                } else {
                    // Without arguments, reports true only when display 0 has the screen-off
                    // remind switch at 1, its style is 7, and the cached double clock state is
                    // true; refreshDoubleClockState(false, false) reads the cache without
                    // scheduling work. Under the new double clock solution that call returns
                    // false, so the answer is then always false.
                    boolean isSelected = false;
                    if ((SettingsUtils.getScreenOffRemind(context,0) == 1)
                            && (SettingsUtils.getScreenOffRemindStyle(context,0) == 7)) {
                        isSelected = true;
                    }
                    if (isSelected
                            && DoubleClockManager.getInstance().refreshDoubleClockState(false,false)) {
                        mstate = true;
                    }
                }
                extras = new Bundle();
                extras.putBoolean("double_clock_state", mstate);
                cursor.setExtras(extras);
                break;
            case TYPE_GET_HOME_CITY:
                extras = new Bundle();
                LogUtil.debug("AODContentProvider", "home:"+SettingsUtils.getHomeCityCache(AODApplication.getAppContext())+" "+DoubleClockManager
                        .getInstance().getHomeTimezoneId());
                // Keys are the path name with a suffix appended: "get_home_citycity" holds the
                // cached city name and "get_home_cityareaId" the home time-zone id, which stays
                // the default zone until isDoubleTimeZone has run and found a city.
                extras.putString("get_home_citycity",
                        SettingsUtils.getHomeCityCache(AODApplication.getAppContext()));
                extras.putString("get_home_cityareaId",
                        DoubleClockManager.getInstance().getHomeTimezoneId());
                cursor.setExtras(extras);
                break;
            case TYPE_GET_CLOCK_NAME:
                // Extras are always set here, but the clock_name key is absent when no argument is
                // given or when parsing or the name lookup throws; the exception is logged, not
                // rethrown.
                extras = new Bundle();
                if (selectionArgs != null && selectionArgs.length > 0) {
                    String clockStyleString = selectionArgs[0];
                    try {
                        String clockName = ClockStyleTool.getNameByStyle(Integer.parseInt(clockStyleString), context);
                        extras.putString("clock_name", clockName);
                    }catch (Exception ex){
                        LogUtil.logThrowable("AODContentProvider", ex);
                    }
                }
                cursor.setExtras(extras);
                break;
            case TYPE_NIGHT_REMIND_POSITION:
                // Any failure reading the position is logged and answered with an empty Bundle
                // instead of failing the query.
                extras = new Bundle();
                try{
                    SettingsUtils.getNightRemindPosition(context);
                    extras.putInt("night_remind_position",SettingsUtils.getNightRemindPosition(context));
                }catch (Exception e) {
                    LogUtil.logThrowable("AODContentProvider", e);
                }
                cursor.setExtras(extras);
                break;
            case TYPE_ONLINE_BACKGROUND:
                boolean hasOnlineBg = PrefsUtils.hasBackground(context);
                extras = new Bundle();
                extras.putBoolean("online_aod_has_bkg", hasOnlineBg);
                cursor.setExtras(extras);
                break;
            case TYPE_USE_AOD_INFINITY:
                boolean isAodInfinity = SettingsUtils.isAodInfinityEnabled(context);
                extras = new Bundle();
                extras.putBoolean("use_aod_infinity", isAodInfinity);
                cursor.setExtras(extras);
                break;
            case TYPE_GET_DEFAULT_STYLE_ID:
                extras = new Bundle();
                // Returns the default style id from ClockConfig; colorPretreatment seeds the color
                // for this same id.
                extras.putInt("default_id", ClockConfig.defaultStyleId);
                cursor.setExtras(extras);
                break;
            case TYPE_KEYGUARD_USE_LIVEWALLPAPER:
                boolean keyguardUseLiveWallpaper = PrefsUtils.isKeyguardUseLiveWallpaper(context);
                extras = new Bundle();
                extras.putBoolean("keyguard_use_livewallpaper", keyguardUseLiveWallpaper);
                cursor.setExtras(extras);
                break;
            case TYPE_CHANGE_BG_INDEX:
                // Like TYPE_STYLE, the series background index is kept per display; a null
                // selection reads display 0.
                if(selection != null){
                    displayId = Integer.valueOf(selection);
                }
                int bgSeriesIndex= PrefsUtils.getSeriesBackgroundResIndex(getContext(),displayId);
                LogUtil.debug("AODContentProvider", "query : bgIndex="+bgSeriesIndex +";displayId="+displayId);
                extras = new Bundle();
                extras.putInt("series_background_res_index", bgSeriesIndex);
                cursor.setExtras(extras);
                break;
            case TYPE_UPDATE_TIME:
                if (selection != null) {
                    displayId = Integer.valueOf(selection);
                }
                long updateTime = PrefsUtils.getUpdateTimeInMills(getContext(), displayId);
                LogUtil.debug("AODContentProvider", "query : updateTime=" + updateTime + ";displayId=" + displayId);
                extras = new Bundle();
                extras.putLong("update_time_in_mills", updateTime);
                cursor.setExtras(extras);
                break;
            case TYPE_TYPEFACE:
                // Unlike bkg and color, which accept style 0, the typeface, orientation, input
                // text and typeface name lookups require a style id above zero; for example
                // selectionArgs {"0"} returns an empty cursor here but a value for bkg.
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int styleTypeface = -1;
                    try {
                        styleTypeface = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }

                    if (styleTypeface > 0) {
                        int typefaceId = PrefsUtils.getTypefaceId(context, styleTypeface);
                        LogUtil.debug("AODContentProvider", "query : typeface=" + typefaceId);
                        extras = new Bundle();
                        extras.putInt("typeface_id", typefaceId);
                        cursor.setExtras(extras);
                    }
                }
                break;
            case TYPE_ORIENTATION:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int styleOrientation = -1;
                    try {
                        styleOrientation = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }
                    if (styleOrientation > 0) {
                        boolean isUseRect = PrefsUtils.getOrientation(context, styleOrientation);
                        extras = new Bundle();
                        extras.putBoolean("orientation", isUseRect);
                        cursor.setExtras(extras);
                    }
                }
                break;
            case TYPE_INPUT_STRING:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int styleInputString = -1;
                    try {
                        styleInputString = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                        LogUtil.logThrowable("AODContentProvider", e);
                    }
                    if (styleInputString > 0) {
                        String inputString = PrefsUtils.getInputText(context, styleInputString);
                        extras = new Bundle();
                        extras.putString("input_text", inputString);
                        cursor.setExtras(extras);
                    }
                }
                break;
            case TYPE_GET_TYPEFACE_NAME:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int styleTypeName = -1;
                    try {
                        styleTypeName = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }

                    if (styleTypeName > 0) {
                        String  typefaceName = PrefsUtils.getTypefaceName(context, styleTypeName);
                        extras = new Bundle();
                        extras.putString("typeface_name", typefaceName);
                        cursor.setExtras(extras);
                    }
                }
            // Unmatched URIs and codes that only update handles, such as
            // TYPE_UPDATE_FOR_ITHEMESER, return the empty cursor with no extras.
            default:
                break;
        }

        return cursor;
    }

    /**
     * Used for logging in query and update as well as by the framework. Matched codes map back to
     * their registered path. Codes with no case here fall to the default and come back as the
     * number itself: TYPE_UPDATE_FOR_ITHEMESER yields "16", TYPE_CLOCK_TRY_USE_END "24", and an
     * unknown path "-1".
     */
    @Override
    public String getType(Uri uri) {
        final int type = URI_MATCHER.match(uri);
        String result;
        switch (type) {
            case TYPE_STYLE:
                result = "style";
                break;
            case TYPE_BACKGROUND:
                result = "bkg";
                break;
            case TYPE_COLOR:
                result = "color";
                break;
            case TYPE_BACKGROUND_EXISTS:
                result = "has_bkg";
                break;
            case TYPE_AOD_SWITCH:
                result = "aod_switch";
                break;
            case TYPE_GET_DOUBLE_CLOCK_WIDGET:
                result = "has_double_clock_widget";
                break;
            case TYPE_GET_DOUBLE_CLOCK_STATE:
                result = "double_clock_state";
                break;
            case TYPE_GET_HOME_CITY:
                result = "get_home_city";
                break;
            case TYPE_GET_CLOCK_NAME:
                result = "clock_name";
                break;
            case TYPE_NIGHT_REMIND_POSITION:
                result = "night_remind_position";
                break;
            case TYPE_ONLINE_BACKGROUND:
                result = "online_aod_has_bkg";
                break;
            case TYPE_USE_AOD_INFINITY:
                result = "use_aod_infinity";
                break;
            case TYPE_GET_DEFAULT_STYLE_ID:
                result = "default_id";
                break;
            case TYPE_KEYGUARD_USE_LIVEWALLPAPER:
                result = "keyguard_use_livewallpaper";
                break;
            case TYPE_CHANGE_BG_INDEX:
                result = "series_background_res_index";
                break;
            case TYPE_UPDATE_TIME:
                result = "update_time_in_mills";
                break;
            case TYPE_TYPEFACE:
                result = "typeface_id";
                break;
            case TYPE_ORIENTATION:
                result = "orientation";
                break;
            case TYPE_GET_TYPEFACE_NAME:
                result = "typeface_name";
                break;
            case TYPE_INPUT_STRING:
                result = "input_text";
                 break;
            default:
                result = String.valueOf(type);
                break;
        }

        return result;
    }

    @Override
    public void shutdown() {
        super.shutdown();
    }

    /**
     * The provider stores nothing as rows, so inserts are ignored and always answered with null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Writes one value per URI and returns 0 when it was stored or acted on, -1 otherwise; every
     * case that does not return breaks out to the final -1. Display-scoped types take displayId
     * from values, defaulting to 0, while style-scoped types take the style id from the single
     * selectionArgs entry, as in query.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int type = URI_MATCHER.match(uri);

        LogUtil.info("AODContentProvider", "update: uri = " + uri + ", values = " + values
                + ", selection = " + selection + ", selectionArgs = " + selectionArgs+ ", type=" +getType(uri));

        final Context context = getContext();
        switch (type) {
            case TYPE_STYLE:
                if (values != null) {
                    Integer styleId = values.getAsInteger("style");
                    Integer displayId = values.getAsInteger("displayId");
                    displayId = displayId == null ? 0:displayId;
                    if (styleId != null) {
                        // A negative style id is rejected before anything is written.
                        if (styleId < 0) {
                            return -1;
                        }else {
                            LogUtil.debug("AODContentProvider", "displayId=" +displayId);
                            // When behavior wallpapers are supported, the current style is saved
                            // as the last style unless it is itself one of the target codes, so
                            // the saved value is only ever a style outside that set. The old style
                            // must be read here, before setClockStyleWithSource overwrites it.
                            if (BehaviorWallpaperManager.isBehaviorWallpaperSupported(context)) {
                                int lastStyle = SettingsUtils.getScreenOffRemindStyle(context,displayId);
                                if (!BehaviorWallpaperManager.isTargetCode(lastStyle)) {
                                    SettingsUtils.setLastScreenOffRemindStyle(context,lastStyle,displayId);
                                }
                            }
                        }
                        // The trailing 1 is passed as the change source; the write happens whether
                        // or not behavior wallpapers are supported.
                        SettingsUtils.setClockStyleWithSource(context, styleId, displayId, 1);
                        return 0;
                    }
                }
                break;
            case TYPE_BACKGROUND:
                // performed is declared here and reused by TYPE_COLOR, which resets it, so both
                // cases share the same success check.
                boolean performed = false;
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int style = -1;
                    try {
                        style = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                        LogUtil.logThrowable("AODContentProvider", e);
                    }


                    if (style >= 0 && values != null) {
                        Integer backgroundId = values.getAsInteger("bkg");
                        // Only ids 1 to 14 are stored; for example bkg 15 or 0 leaves the
                        // preference unchanged and the call returns -1.
                        if (backgroundId != null && backgroundId >= 1 && backgroundId <= 14) {
                            PrefsUtils.setBackground(context, style, backgroundId);
                            performed = true;
                        }
                    }
                }

                if (performed) {
                    return 0;
                }
                break;
            case TYPE_COLOR:
                performed = false;
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int style = -1;
                    try {
                        style = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }

                    if (style >= 0 && values != null) {
                        Integer colorId = values.getAsInteger("color");
                        // Same 1 to 14 range as backgrounds; a style argument that fails to parse
                        // stays -1 and is rejected without the log the background case writes.
                        if (colorId != null && colorId >= 1 && colorId <= 14) {
                            PrefsUtils.setColor(context, style, colorId);
                            performed = true;
                        }
                    }
                }

                if (performed) {
                    return 0;
                }
                break;
            case TYPE_AOD_SWITCH:
                if (values != null) {
                    Integer state = values.getAsInteger("aod_switch");
                    Integer displayId = values.getAsInteger("displayId");
                    displayId = displayId == null ? 0:displayId;
                    LogUtil.debug("AODContentProvider", " update TYPE_AOD_SWITCH displayId=" + displayId);
                    // Only 0 and 1 are accepted, so for example aod_switch 2 returns -1 without
                    // writing.
                    if (state != null && (state == 0 || state == 1)) {
                        SettingsUtils.setScreenOffRemind(context, state, displayId);
                        // While power saving is on, the value is also written to the temporary
                        // setting for the same display, keeping the two in step.
                        if (SettingsUtils.isPowerSaveModeOn(context)) {
                            SettingsUtils.setScreenOffRemindTemp(context,state,displayId);
                        }
                        return 0;
                    }
                }
                break;

            case TYPE_GET_DOUBLE_CLOCK_WIDGET:
                // Stores the widget flag through DoubleClockManager, which persists it and posts a
                // double clock refresh when it changes.
                if (values != null) {
                    Boolean hasDoubleClockWidget = values.getAsBoolean("has_double_clock_widget");
                    DoubleClockManager.getInstance().setHasDoubleClockWidget(
                            values.getAsBoolean("has_double_clock_widget"));
                    return 0;
                }
                else{
                    LogUtil.error("AODContentProvider", "update double type TYPE_HAS_DOUBLE_CLOCK_WIDGET false:null values");
                }
                break;

            case TYPE_NIGHT_REMIND_POSITION:
                if (values != null) {
                    // A missing key stores position 0; any non-null values object returns 0, even
                    // an empty one.
                    int remindPosition = values.getAsInteger("night_remind_position")!=null?values.getAsInteger("night_remind_position"):0;
                    SettingsUtils.setNightRemindPosition(context,remindPosition);
                    LogUtil.debug("AODContentProvider", "update TYPE_NIGHT_REMIND_POSITION:"+remindPosition);
                    return 0;
                }else{
                    LogUtil.error("AODContentProvider", "update TYPE_NIGHT_REMIND_POSITION:null values");
                }
                break;
            case TYPE_ONLINE_BACKGROUND:
                if (values != null) {
                   // Null means the key was absent or not convertible to a boolean; nothing is
                   // then written and -1 returned.
                   Boolean hasBackground = values.getAsBoolean("online_aod_has_bkg");
                   if (hasBackground != null) {
                       PrefsUtils.setHasBackground(context, hasBackground);
                       return 0;
                   }
                }
                break;
            case TYPE_KEYGUARD_USE_LIVEWALLPAPER:
                if (values != null) {
                    Boolean keyguardUseLiveWallpaper = values.getAsBoolean("keyguard_use_livewallpaper");
                    if (keyguardUseLiveWallpaper != null) {
                        PrefsUtils.setKeyguardUseLiveWallpaper(context, keyguardUseLiveWallpaper);
                        return 0;
                    }
                }
                break;
            case TYPE_UPDATE_FOR_ITHEMESER:
                // Needs no values: asks the show service to act with message 4 and reason 1, and
                // always reports success since the start is not checked.
                startNightPearlService(4, 1);
                return 0;
            case TYPE_CHANGE_BG_INDEX:
                if (values != null) {
                    Integer displayId = values.getAsInteger("displayId");
                    displayId = displayId == null ? 0:displayId;
                    // A missing index stores 0 for the display.
                    int bgIndex = values.getAsInteger("series_background_res_index") != null ? values.getAsInteger("series_background_res_index") : 0;
                    PrefsUtils.setSeriesBackgroundResIndex(getContext(),bgIndex,displayId);
                    LogUtil.debug("AODContentProvider", "update TYPE_CHANGE_BG_INDEX : bgIndex="+bgIndex +";displayId="+displayId);
                    return 0;
                }else{
                    LogUtil.error("AODContentProvider", "update TYPE_CHANGE_BG_INDEX:null values");
                }
                break;
            case TYPE_UPDATE_TIME:
                if (values != null) {
                    Integer displayId = values.getAsInteger("displayId");
                    displayId = displayId == null ? 0 : displayId;
                    // A missing time stores 0L.
                    long updateTime = values.getAsLong("update_time_in_mills") != null ? values.getAsLong("update_time_in_mills") : 0L;
                    PrefsUtils.setUpdateTimeInMills(getContext(), updateTime, displayId);
                    LogUtil.debug("AODContentProvider", "update TYPE_UPDATE_TIME : updateTime=" + updateTime + ";displayId=" + displayId);
                    return 0;
                } else {
                    LogUtil.error("AODContentProvider", "update TYPE_UPDATE_TIME:null values");
                }
                break;

            case TYPE_TYPEFACE:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int styleTypeface = -1;
                    try {
                        styleTypeface = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }

                    // Style id must be positive, as in query; a parse failure leaves -1 and fails
                    // this check.
                    if (styleTypeface > 0 && values != null) {
                        Integer typefaceId = values.getAsInteger("typeface_id");
                        if (typefaceId != null) {
                            PrefsUtils.setTypefaceId(context, styleTypeface, typefaceId);
                            return 0;
                        }
                    }
                }
                break;
            case TYPE_ORIENTATION:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int styleOrientation = -1;
                    try {
                        styleOrientation = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                        LogUtil.logThrowable("AODContentProvider", e);
                    }

                    // Parse failures are logged here but end the same way: -1 fails the positive
                    // check.
                    if (styleOrientation > 0 && values != null) {
                        Boolean isUseRect = values.getAsBoolean("orientation");
                        if (isUseRect != null) {
                            PrefsUtils.setOrientation(context, styleOrientation, isUseRect);
                            return 0;
                        }
                    }
                }
                break;
            case TYPE_INPUT_STRING:
                if (selectionArgs != null && selectionArgs.length == 1) {
                    int inputStringStyle = -1;
                    try {
                        inputStringStyle = Integer.parseInt(selectionArgs[0]);
                    } catch (NumberFormatException e) {
                    }

                    if (inputStringStyle > 0 && values != null) {
                        // Null text is rejected, but an empty string is stored as given.
                        String inputText = values.getAsString("input_text");
                        if (inputText != null) {
                            PrefsUtils.setInputText(context, inputStringStyle, inputText);
                            return 0;
                        }
                    }
                }
                break;
                case TYPE_GET_TYPEFACE_NAME:
                    if (selectionArgs != null && selectionArgs.length == 1) {
                        int styleTypefaceName = -1;
                        try {
                            styleTypefaceName = Integer.parseInt(selectionArgs[0]);
                        } catch (NumberFormatException e) {
                        }

                        if (styleTypefaceName > 0 && values != null) {
                            String typefaceName = values.getAsString("typeface_name");
                            if (typefaceName != null) {
                                PrefsUtils.setTypefaceName(context, styleTypefaceName, typefaceName);
                                return 0;
                            }
                        }
                    }
                    break;
            // Once matched, this case always reports success, even without values or the
            // tryuse_clockid key. It also returns 0 when looking up the controller or posting the
            // end throws; such failures are swallowed without a log.
            case TYPE_CLOCK_TRY_USE_END:
                if (values != null) {
                    try {
                        Integer tryUseClockId = values.getAsInteger("tryuse_clockid");
                        if (tryUseClockId != null) {
                            int clockId = tryUseClockId.intValue();
                            LogUtil.info("AODContentProvider", "try use clock id end: " + clockId);
                            ClockController.peekInstance().postClockEnd(clockId);
                        }
                    } catch (Exception ex) {
                        // do nothing
                    }
                }
                return 0;
        }
        return -1;
    }

    /**
     * Nothing can be deleted; every call returns -1.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }
    /**
     * Starts the show service by explicit component name, so the intent goes to that one class
     * regardless of filters, with msg and reason as int extras. Uses the application context
     * rather than the provider's, so that context must already be set when update runs.
     */
    private void startNightPearlService(int msg, int reason) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.vivo.nightpearl",
                "com.vivo.nightpearl.NightPearlShowService"));
        intent.putExtra("msg", msg);
        intent.putExtra("reason", reason);
        AODApplication.getAppContext().startService(intent);
    }

    /**
     * Opens the preferences file in device-protected storage, which stays readable before the user
     * unlocks the device; colorPretreatment and DoubleClockManager use it, and mode 0 keeps it
     * private to the app.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.createDeviceProtectedStorageContext().getSharedPreferences("bkg_and_color_of_all_styles", 0);
    }

    /**
     * Seeds a color for the default style only when none is stored. The key is built by replacing
     * %d with the default style id, so an id of 3 gives style3_color. If that key is absent, the
     * color is set to 11; an existing value is never overwritten.
     */
    private static void colorPretreatment(){
        SharedPreferences prerf = getPreferences(AODApplication.getAppContext());
        String keyColor = "style%d_color".replace("%d", "" + ClockConfig.defaultStyleId);;
        boolean flag = prerf.contains(keyColor);
        LogUtil.info("AODContentProvider", "colorPretreatment: " + keyColor + " contains = " + flag);
        if(!flag) {
            PrefsUtils.setColor(AODApplication.getAppContext(),ClockConfig.defaultStyleId,11);
        }
    }

    /**
     * Decides whether a second clock for a home time zone should show, and caches that answer.
     * timezoneIds lists the zones counted as home, so being in one of them means no second clock.
     * Showing needs auto time and auto time zone, a zone outside that list, the widget flag and a
     * particular default launcher. Results are persisted through SettingsUtils only when they
     * change, and recalculation runs on the shared handler via message 1.
     */
    private static class DoubleClockManager {
        private static DoubleClockManager cachedInstance;
        /**
         * Fallback home zone; also the first entry of timezoneIds on devices that are not overseas
         * or that report a region accepted by isChinaCountry.
         */
        private static String DEFAULT_TIMEZONE = "Asia/Shanghai";
        /**
         * Both widget fields are static, so the cached flag outlives any instance;
         * hasDoubleWidgetLoaded makes the preference read happen once per process.
         */
        private static boolean cachedHasDoubleWidget;
        /**
         * Static and updated by isDoubleTimeZone; until that runs it holds DEFAULT_TIMEZONE.
         */
        private static String homeTimezoneId = DEFAULT_TIMEZONE;

        /**
         * Settings.Global keys read in isDoubleTimeZone; a missing value counts as 0, that is,
         * off.
         */
        public static String AUTO_TIME_KEY = "auto_time";

        public static String AUTO_TIME_ZONE_KEY = "auto_time_zone";
        /**
         * Last time-zone result written through SettingsUtils; it starts false, so a first true
         * result is always persisted.
         */
        private boolean doubleTimeZoneState;
        private static boolean hasDoubleWidgetLoaded = false;

        private Context context;
        private String homeCity = "";
        /**
         * Created on the first isDoubleTimeZone call that passes all gates, then reused.
         */
        private CityWeatherHelper homeCityLocator;
        private ArrayList<String> timezoneIds;
        /**
         * Cached answer returned by refreshDoubleClockState. It is seeded from the settings cache
         * in the constructor, so that value is served until the first recalculation.
         */
        private boolean showDoubleClockState;

        /**
         * Builds the home zone list, loads the cached city and state, then posts message 1 for one
         * second later so the first real calculation happens on the handler. A domestic device, or
         * an overseas one whose region passes isChinaCountry, gets the four fixed zones; otherwise
         * initDefaultTimezoneIds supplies at most one zone.
         */
        private DoubleClockManager() {
            this.context = AODApplication.getAppContext();
            this.timezoneIds = new ArrayList<>();
            if (!DeviceUtils.getInstance().isOverseas() || isChinaCountry(DeviceUtils.getInstance().mRegion)) {
                this.timezoneIds.add(DEFAULT_TIMEZONE);
                // 添加台北和香港，澳门时区
                this.timezoneIds.add("Asia/Taipei");
                this.timezoneIds.add("Asia/Hong_Kong");
                this.timezoneIds.add("Asia/Macau");
            }else {
                // 在当地时区获取初始默认的时区
                initDefaultTimezoneIds();
            }

            // Init Home
            this.homeCity = SettingsUtils.getHomeCityCache(this.context);
            this.showDoubleClockState = SettingsUtils.isDoubleClockStateCache(this.context);

            handler.sendEmptyMessageDelayed(1, 1000);
        }

        /**
         * True for exactly the codes N, CN, HK, MO and TW; the comparison is case-sensitive and
         * null gives false.
         */
        public boolean isChinaCountry(String productCountry) {
            LogUtil.info("AODContentProvider", "isChinaWidely......productCountry = " + productCountry);
            return "N".equals(productCountry) || "CN".equals(productCountry)
                    || "HK".equals(productCountry) || "MO".equals(productCountry) || "TW".equals(productCountry);
        }

        /**
         * Lazily creates the single instance under the class lock, so concurrent first calls from
         * binder threads and the receiver build it only once; that first call also schedules a
         * refresh.
         */
        public static synchronized DoubleClockManager getInstance() {
            if (cachedInstance == null) {
                cachedInstance = new DoubleClockManager();
            }

            return cachedInstance;
        }

        /**
         * With refresh and immediately set, recomputes on the calling thread and returns the new
         * value. With refresh alone, posts message 1 only if none is pending, so calls within the
         * same second collapse into one recalculation, and returns the value cached before it.
         * With refresh false it only reads the cache. Under the new double clock solution it does
         * nothing and returns false.
         */
        public boolean refreshDoubleClockState(boolean refresh, boolean immediately) {
            if(DeviceUtils.getInstance().isUseNewDoubleClockSolution()) return false;
            if (refresh) {
                if (immediately) {
                    refreshDoubleClock();
                } else if (!handler.hasMessages(1)) {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
            LogUtil.info("AODContentProvider", "doubleTimeZoneState refresh:" + refresh + " showDoubleClockOldState:" + this.showDoubleClockState);
            return this.showDoubleClockState;
        }

        public String getHomeTimezoneId() {
            return homeTimezoneId;
        }

        /**
         * Reads the flag from preferences on first use, defaulting to true when never stored, then
         * serves the static cache.
         */
        public boolean hasDoubleClockWidget() {
            if (hasDoubleWidgetLoaded) {
                LogUtil.info("AODContentProvider", "getHasDoubleWidget 1:" + cachedHasDoubleWidget);
                return cachedHasDoubleWidget;
            }

            cachedHasDoubleWidget = getPreferences(AODApplication.getAppContext()).getBoolean("has_double_clock_widget", true);
            LogUtil.info("AODContentProvider", "getHasDoubleWidget 2:" + cachedHasDoubleWidget);
            hasDoubleWidgetLoaded = true;
            return cachedHasDoubleWidget;
        }

        /**
         * Writes with commit, so the value is on disk before returning, and marks the cache
         * loaded. A change from the cached value posts message 1 at once unless one is already
         * pending. The cache is updated last so the comparison sees the old value.
         */
        public void setHasDoubleClockWidget(boolean hasDoubleClockWidget) {
            SharedPreferences.Editor editor = getPreferences(AODApplication.getAppContext()).edit();
            editor.putBoolean("has_double_clock_widget", hasDoubleClockWidget);
            editor.commit();
            hasDoubleWidgetLoaded = true;
            if (hasDoubleClockWidget != cachedHasDoubleWidget && !handler.hasMessages(1)) {
                handler.sendEmptyMessage(1);
                LogUtil.info("AODContentProvider", "hasDoubleWidget has changed and refresh double state");
            }
            cachedHasDoubleWidget = hasDoubleClockWidget;
        }

        /**
         * Computes both results and writes each through SettingsUtils only when it differs from
         * its field, avoiding repeated settings writes. For example: auto time on, zone
         * Europe/Paris outside timezoneIds, widget flag true, but another launcher as default.
         * That gives doubleTime true and doubleClock false.
         */
        private boolean refreshDoubleClock() {
            boolean doubleTime = isDoubleTimeZone();
            boolean doubleClock = isDoubleTimeZone() && hasDoubleClockWidget() && isDefaultLauncher();
            LogUtil.info("AODContentProvider", "showDoubleClock refresh  after:" + doubleClock + " before:" + this.showDoubleClockState
                    + ", doubleTimeZoneState refresh  after:" + doubleTime + " before:" + this.doubleTimeZoneState);
            if (doubleTime != this.doubleTimeZoneState) {
                this.doubleTimeZoneState = doubleTime;
                SettingsUtils.setDoubleTimezoneState(this.context, this.doubleTimeZoneState);
            }
            if (doubleClock != this.showDoubleClockState) {
                this.showDoubleClockState = doubleClock;
                SettingsUtils.setDoubleClockStateCache(this.context, this.showDoubleClockState);
            }
            return this.showDoubleClockState;
        }

        /**
         * Resolves the HOME intent to the activity the system would launch and compares its
         * package with one fixed package name; a failed resolution leaves the name null, which
         * gives false, and the elapsed time is only logged.
         */
        private boolean isDefaultLauncher() {
            String priority1Pkgname = null;
            Intent priority1Itent = new Intent("android.intent.action.MAIN");
            priority1Itent.addCategory("android.intent.category.HOME");
            Long priority1Time = System.currentTimeMillis();
            ResolveInfo priority1Resolve = context.getPackageManager().resolveActivity(priority1Itent, 0);  //priority: 1
            if (priority1Resolve != null && priority1Resolve.activityInfo != null) {
                priority1Pkgname =priority1Resolve.activityInfo.packageName;
            }
            LogUtil.info("AODContentProvider","priority 1 default launcher pkgName:"+priority1Pkgname+" :"+(System.currentTimeMillis()-priority1Time)+"ms");
            boolean result = "com.evmerel.launcher2"
                    .equals(priority1Pkgname);
            return result;
        }

        /**
         * Adds at most one zone for overseas devices. A stored double clock value is used when it
         * is a valid zone id, and an invalid one is replaced by the zone for the country ISO code.
         * With nothing stored, the local zone id is used if valid, otherwise the ISO-code zone. If
         * the local id is empty too, nothing is added and the list stays empty.
         */
        private void initDefaultTimezoneIds() {
            String homeTimezoneI = SettingsUtils.getDoubleClockInformation(
                    this.context);
            LogUtil.info("AODContentProvider", "initDefaultTimezoneIds homeTimezoneI = " + homeTimezoneI);
            if (TextUtils.isEmpty(homeTimezoneI)) {
                // 当地城市ID为null
                if (TextUtils.isEmpty(TimeZoneUtils.localTimezoneId)) {
                    // do nothing
                } else if (TimeZoneUtils.isLocalTimezoneIdValid()) {
                    this.timezoneIds.add(TimeZoneUtils.localTimezoneId);
                    LogUtil.info("AODContentProvider", "initDefaultTimezoneIds 1 mDefaultTimezoneIds = " + this.timezoneIds);
                } else {
                    String isoCodeTimezone = TimeZoneUtils.getTimezoneByIsoCode(TimeZoneUtils.countryIsoCode);
                    this.timezoneIds.add(isoCodeTimezone);
                    LogUtil.info("AODContentProvider", "initDefaultTimezoneIds 2 mDefaultTimezoneIds = " + this.timezoneIds);
                }

            } else {
                if (TimeZoneUtils.isTimezoneIdValid(homeTimezoneI)) {
                    this.timezoneIds.add(homeTimezoneI);
                    LogUtil.info("AODContentProvider", "initDefaultTimezoneIds 3 mDefaultTimezoneIds = " + this.timezoneIds);
                } else {
                    String isoCodeTimezone = TimeZoneUtils.getTimezoneByIsoCode(TimeZoneUtils.countryIsoCode);
                    this.timezoneIds.add(isoCodeTimezone);
                    LogUtil.info("AODContentProvider", "initDefaultTimezoneIds 4 mDefaultTimezoneIds = " + this.timezoneIds);
                }
            }
        }

        /**
         * Returns true only when auto time and auto time zone are both 1 in Settings.Global and
         * the current default zone is not in timezoneIds; each failed gate returns false before
         * any city lookup. On success it also refreshes homeCity and homeTimezoneId from the
         * weather helper.
         */
        private boolean isDoubleTimeZone() {
            Long isDoubleTimeStart = System.currentTimeMillis();
            int autoTimeName = Settings.Global.getInt(this.context.getContentResolver(), AUTO_TIME_KEY, 0);
            if (autoTimeName != 1) {
                LogUtil.info("AODContentProvider", "isDoubleTimeZone  autoTimeName false");
                return false;
            }
            int autoTimeZoneName = Settings.Global.getInt(this.context.getContentResolver(), AUTO_TIME_ZONE_KEY, 0);
            if (autoTimeZoneName != 1) {
                LogUtil.info("AODContentProvider", "isDoubleTimeZone  autoTimeZoneName false");
                return false;
            }
            String currentTimeZone = TimeZone.getDefault().getID();
            // Being in a home zone means no second clock is needed; for example Asia/Hong_Kong,
            // which is in the domestic list, returns false here.
            if (this.timezoneIds != null && this.timezoneIds.contains(currentTimeZone)) {
                LogUtil.info("AODContentProvider", "isDoubleTimeZone  currentTimeZone false");
                return false;
            }
            String cacheCity = this.homeCity;
            if (this.homeCityLocator == null) {
                this.homeCityLocator = new CityWeatherHelper(this.context);
            }
            CityWeatherHelper.CityInfo cityInfo = this.homeCityLocator.getWidgetCityInfo();
            this.homeCity = cityInfo.city;
            homeTimezoneId = cityInfo.timezone;
            // Without a city, homeCity becomes a prompt string from resources and the home zone
            // falls back to the first listed zone, or DEFAULT_TIMEZONE if the list is empty; the
            // method still returns true.
            if (this.homeCity == null || "".equals(this.homeCity)) {
                this.homeCity = this.context.getResources().getString(R.string.add_city_please);
                if (this.timezoneIds != null && this.timezoneIds.size() > 0) {
                    homeTimezoneId = this.timezoneIds.get(0);
                } else {
                    homeTimezoneId = DEFAULT_TIMEZONE;
                }
            }
            // The city cache is written only when the name differs from the value held before the
            // lookup.
            if (!this.homeCity.equals(cacheCity)) {
                SettingsUtils.setHomeCityCache(AODApplication.getAppContext(), this.homeCity);
            }
            LogUtil.info("AODContentProvider", "isDoubleTimeZone  homecity :" + this.homeCity + " " + homeTimezoneId
                    + " :" + (System.currentTimeMillis() - isDoubleTimeStart) + "ms time");
            return true;
        }
        /**
         * Replaces the home zone list only when the input is non-empty and its first entry is
         * non-empty; later entries are copied as they are, and other input leaves the old list
         * intact. It posts no recalculation, so the new list takes effect on the next refresh.
         */
        public void setDefaultTimezoneIds(ArrayList<String> timezoneIds) {
            if(timezoneIds!=null && timezoneIds.size()>0 && !TextUtils.isEmpty(timezoneIds.get(0))){
                LogUtil.debug("AODContentProvider", "setDefaultTimezoneIds,timezoneIds:"+timezoneIds.toString());
                this.timezoneIds.clear();
                for (String id:timezoneIds) {
                    this.timezoneIds.add(id);
                }
            }
            else{
                LogUtil.debug("AODContentProvider", "you input a illegal timezoneids,we do nothing but return!!!");
            }
        }
    }

    /**
     * Feeds two broadcasts into DoubleClockManager: a new default zone list replaces timezoneIds,
     * and a weather data change schedules a deferred refresh, since the home city may have
     * changed. Errors reading the zone list are caught and logged.
     */
    private BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.vivo.doubletimezoneclock.action.default.timezone.change".equals(action)) {
                try {
                    ArrayList<String> data = intent.getStringArrayListExtra("defaultTimezones");
                    if (data != null) {
                        LogUtil.debug("AODContentProvider",
                                "DefaultTimeZoneBroadcastReceiver setDefaultTimezoneIds:"
                                        + data.toString());
                        DoubleClockManager.getInstance().setDefaultTimezoneIds(data);
                    }
                } catch (Exception e) {
                    LogUtil.info("AODContentProvider", "get ACTION_DEFAULT_TIMEZONE_CHANGE data failed!!");
                }
            }else if(ClockConfig.weatherDataChangeAction.equals(action)) {
                LogUtil.info("AODContentProvider", "Weather ACTION_DATA_CHANGE getDoubleClockState");
                DoubleClockManager.getInstance().
                        refreshDoubleClockState(true,false);
            }
        }
    };

    /**
     * Registers the receiver only for the old double clock solution, matching
     * refreshDoubleClockState, which returns early under the new one.
     */
    private void registerReceivers(Context context){
        if(!DeviceUtils.getInstance().isUseNewDoubleClockSolution()){
            LogUtil.debug("AODContentProvider", "registReceivers");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.vivo.doubletimezoneclock.action.default.timezone.change");
            intentFilter.addAction(ClockConfig.weatherDataChangeAction);
            context.registerReceiver(timeZoneReceiver, intentFilter);
        }
    }

}
