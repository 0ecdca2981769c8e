/*
 * Works out today's start times for four scenes (morning, noon, dusk, night) from sunrise and
 * sunset stored in system settings, and maps the current time to a scene id from 0 to 3. The
 * singleton loads settings and computes once on construction. A receiver for time, date and
 * time-zone changes posts message 1, and the handler then reloads the settings and recomputes on
 * the main looper two seconds later. calculateSunTimes writes the four boundaries and dayFlag,
 * while getSceneId and the getters only read them, so they reflect the last computation.
 */
package com.vivo.nightpearl.utils;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.vivo.nightpearl.AODApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SunTimeUtils {
    private static final String TAG = "SunTimeUtils";
    private ContentResolver resolver;
    private Context context;
    private final static int ONE_HOUR_MS = 3600 * 1000;
    /**
     * 86,400,000 ms fits in an int; the long constants below are computed in int arithmetic first,
     * giving 10,800,000 and 32,400,000, both well inside int range.
     */
    private final static int DAY_HOUR_MS = 24 * 3600 * 1000;
    private final static long THREE_HOURS_MS = 3 * ONE_HOUR_MS;
    private final static long NINE_HOURS_MS = 9 * ONE_HOUR_MS;
    private volatile static SunTimeUtils instance;
    /**
     * -1 means no value; it is also the fallback when the settings key is missing.
     */
    private long sunriseTimeMillis = -1;
    private long sunsetTimeMillis = -1;
    /**
     * These four are epoch milliseconds for today. Depending on dayFlag, noonTimeMillis or
     * nightTimeMillis may be -1.
     */
    private long amTimeMillis;
    private long noonTimeMillis;
    private long pmTimeMillis;
    private long nightTimeMillis;
    private TimeChangeReceiver timeChangeReceiver = null;
    /**
     * Written only in the valid-data branch of calculateSunTimes; getSceneId picks its comparison
     * rules from it.
     */
    public int dayFlag = 0; //0：白天>=3h 黑夜>=3h 1：白天>=9h 黑夜<3h  2：白天<3小时

    /**
     * Bound to the main looper, so recomputes triggered by broadcasts run on the main thread.
     * Messages other than 1 are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "handleMessage: msg = " + msg.what);
            switch (msg.what) {
                case 1:
                    loadSettingsSunTimes();
                    calculateSunTimes();
                    break;
                default:
                    break;
            }
        }
    };

    private SunTimeUtils() {
        context = AODApplication.getAppContext();
        resolver = context.getContentResolver();
        // The receiver is registered before the first load, so a time change arriving after
        // construction still schedules a recompute.
        registerTimeReceiver();
        loadSettingsSunTimes();
        calculateSunTimes();
    }

    public static synchronized SunTimeUtils getInstance() {
        if (instance == null) {
            synchronized (SunTimeUtils.class) {
                if (instance == null) {
                    instance = new SunTimeUtils();
                }
            }
        }
        return instance;
    }

    private void loadSettingsSunTimes() {
        // A missing key returns -1, which calculateSunTimes treats as invalid data and answers
        // with default hours.
        sunriseTimeMillis = Settings.System.getLong(resolver, "nightpearl_sunrise_time", -1);
        sunsetTimeMillis = Settings.System.getLong(resolver, "nightpearl_sunset_time", -1);
        LogUtil.info(TAG, "getSettingsSunTimes mSunriseTimeMillis = "
                + formatTime(sunriseTimeMillis) + "  mSunsetTimeMillis = " + formatTime(sunsetTimeMillis));
    }

    private class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.info(TAG, "onReceive: action = " + action);
            // The action is not checked: every registered broadcast queues its own delayed
            // message, so a burst of changes leads to several reloads.
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    private void registerTimeReceiver() {
        timeChangeReceiver = new TimeChangeReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        context.registerReceiver(timeChangeReceiver, intentFilter);
    }

    public void calculateSunTimes() {
        // Truncated to the start of the current hour; it supplies today's date and the base for
        // the default hours below.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int todayDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);  //今天
        Calendar sunriseCalendar = Calendar.getInstance();
        sunriseCalendar.setTimeInMillis(sunriseTimeMillis); //日出日历
        int sunriseDayOfYear = sunriseCalendar.get(Calendar.DAY_OF_YEAR);
        Calendar sunsetCalendar = Calendar.getInstance();
        sunsetCalendar.setTimeInMillis(sunsetTimeMillis); //日落日历
        int sunsetDayOfYear = sunsetCalendar.get(Calendar.DAY_OF_YEAR);
        // Falls back to defaults when the permission flag is off, either time is missing, sunset
        // is not after sunrise, or the two fall on different days of the year.
        if (!PermissionUtils.isPermissionAgreed(context, "location_permission_agree_state")
                || sunriseTimeMillis < 0 || sunsetTimeMillis < 0
                || sunsetTimeMillis <= sunriseTimeMillis || sunriseDayOfYear != sunsetDayOfYear) {//数据无效时使用默认时间
            // For example, the defaults for today are 05:00, 11:00, 14:00 and 19:00. dayFlag is
            // not touched here, so it keeps its previous value, which is 0 on the first run.
            calendar.set(Calendar.HOUR_OF_DAY, 5);
            amTimeMillis = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 11);
            noonTimeMillis = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 14);
            pmTimeMillis = calendar.getTimeInMillis();
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            nightTimeMillis = calendar.getTimeInMillis();
            LogUtil.info(TAG, "calculateSenseClockTimes default " + formatTime(amTimeMillis) + "  " + formatTime(noonTimeMillis)
                    + "  " + formatTime(pmTimeMillis) + "  " + formatTime(nightTimeMillis));
        } else {
            // Only the date (year and day of year) is moved; hour and minute are kept. For example, a sunrise
            // stored as yesterday 06:12 becomes today 06:12. The shifted values replace the
            // fields.
            if (todayDayOfYear != sunriseDayOfYear
                    || calendar.get(Calendar.YEAR) != sunriseCalendar.get(Calendar.YEAR)) { //日出日落不是今天的时间，移到今天
                // Only sunrise's date is compared; sunset follows, because the validity test
                // already required both on the same day of the year.
                sunriseCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                sunsetCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                sunriseCalendar.set(Calendar.DAY_OF_YEAR, todayDayOfYear);
                sunsetCalendar.set(Calendar.DAY_OF_YEAR, todayDayOfYear);
                sunriseTimeMillis = sunriseCalendar.getTimeInMillis();
                sunsetTimeMillis = sunsetCalendar.getTimeInMillis();
                LogUtil.info(TAG, "calculateSenseClockTimes correct suntime " + " mSunriseTimeMillis = " + formatTime(sunriseTimeMillis)
                        + " mSunsetTimeMillis = " + formatTime(sunsetTimeMillis));
            }
            long dayDuration = sunsetTimeMillis - sunriseTimeMillis;//白天时间
            // For example, sunrise 06:00 and sunset 18:00 give a 12 h day and a 12 h night, which
            // leads to am 05:00, noon 09:00, pm 15:00 and night 19:00.
            long nightDuration = DAY_HOUR_MS - dayDuration; //黑夜
            if (dayDuration >= NINE_HOURS_MS) {
                if (nightDuration >= THREE_HOURS_MS) {
                    dayFlag = 0;
                    amTimeMillis = sunriseTimeMillis - ONE_HOUR_MS;
                    noonTimeMillis = sunriseTimeMillis + THREE_HOURS_MS;
                    pmTimeMillis = sunsetTimeMillis - THREE_HOURS_MS;
                    nightTimeMillis = sunsetTimeMillis + ONE_HOUR_MS;
                } else {
                    // Reached only when the day is over 21 h; for example, 01:00 to 23:00 leaves a
                    // 2 h night, so am is 00:00, noon 04:00, pm 20:00, and there is no night
                    // boundary.
                    dayFlag = 1;
                    amTimeMillis = sunriseTimeMillis - nightDuration / 2;
                    noonTimeMillis = sunriseTimeMillis + THREE_HOURS_MS;
                    pmTimeMillis = sunsetTimeMillis - THREE_HOURS_MS;
                    nightTimeMillis = -1;
                }
            } else if (dayDuration >= THREE_HOURS_MS) {
                dayFlag = 0;
                amTimeMillis = sunriseTimeMillis - ONE_HOUR_MS;
                // With a 3 to 9 h day the middle splits into thirds; for example, 09:00 to 15:00
                // gives noon 11:00 and pm 13:00, with am at 08:00 and night at 16:00.
                noonTimeMillis = sunriseTimeMillis + dayDuration / 3;
                pmTimeMillis = sunsetTimeMillis - dayDuration / 3;
                nightTimeMillis = sunsetTimeMillis + ONE_HOUR_MS;
            } else {
                dayFlag = 2;
                // Under 3 h there is no noon; for example, 11:00 to 13:00 gives am 10:00, pm 12:00
                // (the midpoint) and night 14:00.
                amTimeMillis = sunriseTimeMillis - ONE_HOUR_MS;
                noonTimeMillis = -1;
                pmTimeMillis = sunriseTimeMillis + dayDuration / 2;
                nightTimeMillis = sunsetTimeMillis + ONE_HOUR_MS;
            }
            LogUtil.info(TAG, "calculateSenseClockTimes " + formatTime(amTimeMillis) + "  " + formatTime(noonTimeMillis)
                    + "  " + formatTime(pmTimeMillis) + "  " + formatTime(nightTimeMillis));
        }
    }

    //获取当前时间场景：0早晨，1中午，2黄昏，3夜晚
    public int getSceneId() {
        long currentTimeMillis = System.currentTimeMillis();
        int currentTimeSenceId = 0;
        // The default branch serves dayFlag 0 and any unexpected value. Times before amTimeMillis
        // or at or after nightTimeMillis fall through to 3.
        switch (dayFlag) {
            default:
                if (currentTimeMillis >= amTimeMillis && currentTimeMillis < noonTimeMillis) {
                    currentTimeSenceId = 0;
                } else if (currentTimeMillis >= noonTimeMillis && currentTimeMillis < pmTimeMillis) {
                    currentTimeSenceId = 1;
                } else if (currentTimeMillis >= pmTimeMillis && currentTimeMillis < nightTimeMillis) {
                    currentTimeSenceId = 2;
                } else {
                    currentTimeSenceId = 3;
                }
                break;
            case 1:
                // With no night boundary, any time outside am to pm, including before
                // amTimeMillis, gives 2.
                if (currentTimeMillis >= amTimeMillis && currentTimeMillis < noonTimeMillis) {
                    currentTimeSenceId = 0;
                } else if (currentTimeMillis >= noonTimeMillis && currentTimeMillis < pmTimeMillis) {
                    currentTimeSenceId = 1;
                } else {
                    currentTimeSenceId = 2;
                }
                break;
            case 2:
                // noonTimeMillis is -1 here, so morning runs straight from am to pm and scene 1 is
                // never returned.
                if (currentTimeMillis >= amTimeMillis && currentTimeMillis < pmTimeMillis) {
                    currentTimeSenceId = 0;
                } else if (currentTimeMillis >= pmTimeMillis && currentTimeMillis < nightTimeMillis) {
                    currentTimeSenceId = 2;
                } else {
                    currentTimeSenceId = 3;
                }
                break;
        }
        LogUtil.info(TAG, "getSceneId = " + currentTimeSenceId + " mDayFlag = " + dayFlag + " mSunriseTimeMillis = " + formatTime(sunriseTimeMillis)
                + " mSunsetTimeMillis = " + formatTime(sunsetTimeMillis) + " mAmTimeMillis = " + formatTime(amTimeMillis) + " mNoonTimeMillis = " +
                formatTime(noonTimeMillis) + " mPmTimeMillis = " + formatTime(pmTimeMillis) + " mNightTimeMillis = " + formatTime(nightTimeMillis));
        return currentTimeSenceId;
    }

    //早晨起始时间
    public long getAmTimeMillis() {
        return amTimeMillis;
    }

    //正午起始时间
    public long getNoonTimeMillis() {
        return noonTimeMillis;
    }

    //黄昏起始时间
    public long getPmTimeMillis() {
        return pmTimeMillis;
    }

    //夜晚起始时间
    public long getNightTimeMillis() {
        return nightTimeMillis;
    }

    public int getDayFlag() {
        return dayFlag;
    }

    /**
     * A new formatter is built on each call and uses the default time zone; -1 values are
     * formatted as-is, as an instant near the epoch.
     */
    public String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
}
