/*
 * Base for clock views that show weather. It fetches the located city's weather on a worker
 * thread, checks it step by step and hands a live or hourly record to subclasses. Only show mode 2
 * registers a broadcast receiver and a content observer; both trigger getWeatherInfoAsync, whose
 * result goes to handleWeatherResult. Failure paths report a numeric code to an optional listener
 * and usually call onWeatherError. In mode 2, a usable result records the data's update time and
 * may set an alarm asking NightPearlShowService to refresh. removeView undoes the registrations
 * and cancels the pending task.
 */
package com.vivo.nightpearl.view;

import a3.WeatherResult;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.Bean.OnWeatherResultCodeListener;
import com.vivo.nightpearl.NightPearlShowService;
import com.vivo.nightpearl.view.LargeClockView.LargeViewBase;
import com.vivo.services.nightpearl.NightPearlRequest;
import com.vivo.weathersdk.bean.info.CityBean;
import com.vivo.weathersdk.bean.info.DetailBean;
import com.vivo.weathersdk.bean.info.HourBean;
import com.vivo.weathersdk.bean.info.LiveBean;
import com.vivo.weathersdk.bean.info.WeatherInfo;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import e2.NetworkUtils;
import e2.WeatherCodeMapper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import com.vivo.nightpearl.utils.LogUtil;
import common.ThreadPoolManager;

import com.vivo.nightpearl.ClockConfig;

import y2.TempUnitUtils;

public abstract class BaseWeatherClockView extends LargeViewBase {

    /**
     * Parses the two minute-precision strings from the DetailBean. The update time, which has
     * seconds, uses dateTimeFormat instead.
     */
    private final SimpleDateFormat dateFormat;
    private final AlarmManager alarmManager;
    /**
     * City id and name from the last accepted result; getPI copies them into the refresh intent.
     */
    private String cityId;
    private String cityName;
    /**
     * 上次从天气获取到的更新时间
     */
    private long lastUpdateTime = -1L;
    /**
     * Mode 2 enables the receiver, the observer, error callbacks for non-zero codes and refresh
     * scheduling. Other modes only get error callbacks for missing or rejected data.
     */
    protected int showMode;
    protected final Random random;
    private final SimpleDateFormat dateTimeFormat;
    private OnWeatherResultCodeListener listener;
    /**
     * Handle of the latest background query, kept so removeView can cancel it. Each
     * getWeatherInfoAsync call overwrites it.
     */
    private FutureTask weatherTask;

    public BaseWeatherClockView(Context context, NightPearlRequest params, int mode) {
        super(context, params);
        this.random = new Random();
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        this.showMode = mode;
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        alarmManager = context.getSystemService(AlarmManager.class);
        // weatherObserver is a field initializer, so it already exists here even though it is
        // declared further down the class.
        if (mode == 2) {
            receiver = new WeatherChangeReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.vivo.weather.data.change");
            // The flagged registerReceiver overload exists from Android 13; exported lets the
            // weather broadcast from another app reach this receiver.
            if (DeviceUtils.getInstance().isAndroid13OrLater()) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            context.getContentResolver().registerContentObserver(ClockConfig.weatherUri, false, weatherObserver);
        }
    }

    /**
     * Built with the same target and request code each time, so cancel matches an alarm set
     * earlier, since extras don't count for matching. FLAG_UPDATE_CURRENT replaces the city extras
     * with the current ones.
     */
    private PendingIntent getPI() {
        Intent intent = new Intent(getContext(), NightPearlShowService.class);
        intent.putExtra("msg", 9);
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityName", cityName);
        return PendingIntent.getService(getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private WeatherResult getLocateWeatherResult() {
        return WeatherCodeMapper.getLocateWeather(getContext());
    }

    /**
     * Checks run in a fixed order and the first failure returns: null result or weather disabled,
     * non-zero result code, empty map, no entry 0, non-zero info code, non-local city, missing
     * live data. Sun times are saved before the city check, so they are stored even when the city
     * is then rejected.
     */
    private void handleWeatherResult(WeatherResult result) {
        boolean isWeatherDisabled = WeatherCodeMapper.isWeatherDisabled(getContext());
        if (result == null || WeatherCodeMapper.isWeatherDisabled(getContext())) {
            LogUtil.error("BaseWeatherClockView", "updateWeatherInfo error result: " + result + "; isWeatherDisable: " + isWeatherDisabled);
            notifyErrorCode();
            onWeatherError();
            return;
        }

        final int code = result.getCode();
        if (code != 0) {
            LogUtil.error("BaseWeatherClockView", "queryLocateCityWeatherInfo failed, error code: " + code);
            notifyErrorCode();
            // A non-zero result code calls onWeatherError only in mode 2; other modes just report
            // the code.
            if (showMode == 2) {
                onWeatherError();
            }
            return;
        }

        Map<Integer, WeatherInfo> weatherInfoMap = result.getWeatherInfoMap();
        if (weatherInfoMap == null || weatherInfoMap.isEmpty()) {
            LogUtil.error("BaseWeatherClockView", "weatherInfoMap is null or empty");
            notifyErrorCode();
            onWeatherError();
            return;
        }
        final WeatherInfo weatherInfos = weatherInfoMap.get(0);
        if (weatherInfos == null) {
            LogUtil.error("BaseWeatherClockView", "weatherInfo is null");
            notifyErrorCode();
            onWeatherError();
            return;
        }

        int infoCode = TempUnitUtils.getInstance(getContext()).getInfoCode(getContext(), weatherInfos, NetworkUtils.isNetworkConnected(getContext()));
        // Sent even when it is 0, so the listener also learns of success.
        notifyResultCode(infoCode);
        LogUtil.debug("BaseWeatherClockView", "infoCode = " + infoCode);
        if (infoCode != 0) {
            LogUtil.error("BaseWeatherClockView", "infoCode error: " + infoCode);
            if (showMode == 2) {
                onWeatherError();
            }
            return;
        }

        final DetailBean detailBean = weatherInfos.b();
        if (detailBean != null) {
            final String sunTimeRise = detailBean.a();
            final String sunTimeSet = detailBean.b();
            LogUtil.debug("BaseWeatherClockView", "Sunrise time: " + sunTimeRise + "; Sunset time = " + sunTimeSet);

            try {
                // If either string fails to parse, neither time is saved, and handling continues
                // with the city.
                long sunrise = dateFormat.parse(sunTimeRise).getTime();
                long sunset = dateFormat.parse(sunTimeSet).getTime();
                WeatherCodeMapper.saveSunTime(sunrise, sunset);
            } catch (Exception e) {
                LogUtil.error("BaseWeatherClockView", "sunSetTime parse error: " + e.getMessage());
            }
        }

        final CityBean cityBean = weatherInfos.a();
        if (cityBean != null) {
            // A non-local city reports code 3 and returns before cityId and cityName change, so a
            // refresh alarm keeps using the previous city.
            if (!cityBean.c()) {
                notifyResultCode(3);
                LogUtil.error("BaseWeatherClockView", "cityBean is not local");
                onWeatherError();
                return;
            }
            cityId = cityBean.a();
            cityName = cityBean.b();
        }

        final LiveBean live = weatherInfos.d();
        if (live == null) {
            LogUtil.error("BaseWeatherClockView", "liveBean is null");
            notifyErrorCode();
            onWeatherError();
            return;
        }

        final String updateTimeStr = live.d();
        try {
            // updateWeatherIfNeeded runs with the interval saved on an earlier pass, because this
            // pass saves its own interval further down. If parsing fails, lastUpdateTime keeps its
            // old value, initially -1.
            lastUpdateTime = dateTimeFormat.parse(updateTimeStr).getTime();
            if (showMode == 2) {
                updateWeatherIfNeeded();
            }
        } catch (Exception e) {
            LogUtil.error("BaseWeatherClockView", "parse update time error: " + e.getMessage());
        }

        LogUtil.debug("BaseWeatherClockView", "weather updateTime: " + updateTimeStr + "; timestamp: " + lastUpdateTime);
        final long now = System.currentTimeMillis();

        if (showMode != 2) {
            return;
        }

        // Data older than an hour switches to a one-hour interval and the hourly record matching
        // now. Fresher data uses a half-hour interval and the live record. For example, data
        // stamped 70 minutes ago takes the first branch. If no hour matches, the live record is
        // shown anyway.
        if (now > lastUpdateTime && now - lastUpdateTime > 3600000L) {
            /*
                将天气的更新时长时长固定为一小时
             */
            WeatherCodeMapper.saveUpdateInterval(3600000L);
            final List<HourBean> hours = weatherInfos.c();
            LogUtil.debug("BaseWeatherClockView", "hourBeans = " + hours);
            final HourBean hourBean = WeatherCodeMapper.findHourBean(now, hours);
            if (hourBean != null) {
                LogUtil.debug("BaseWeatherClockView", "hourBean = " + hourBean);
                onHourWeather(hourBean);
            } else {
                LogUtil.debug("BaseWeatherClockView", "hourBean = null");
                onLiveWeather(live);
            }
        } else {
            /*
                将天气的更新时长时长固定为半小时
             */
            WeatherCodeMapper.saveUpdateInterval(1800000L);
            onLiveWeather(live);
        }
    }

    /**
     * Called only in mode 2, when the data is over an hour old and an hourly record for the
     * current time was found.
     */
    protected abstract void onHourWeather(HourBean hourBean);

    /**
     * Called in mode 2 for data up to an hour old, or as the fallback when no hourly record
     * matches.
     */
    protected abstract void onLiveWeather(LiveBean liveBean);

    private void notifyResultCode(final int code) {
        if (listener != null) {
            listener.onResultCode(code);
        }
    }

    /**
     * Picks one code by priority: 1 when location is off, 5 when weather is disabled, 2 when the
     * network is connected, otherwise 4.
     */
    private void notifyErrorCode() {
        if (!WeatherCodeMapper.isLocationEnabled(getContext())) {
            notifyResultCode(1);
        } else if (WeatherCodeMapper.isWeatherDisabled(getContext())) {
            notifyResultCode(5);
        } else if (NetworkUtils.isNetworkConnected(getContext())) {
            notifyResultCode(2);
        } else {
            notifyResultCode(4);
        }
    }

    public void setOnWeatherResultCodeListener(OnWeatherResultCodeListener listener) {
        this.listener = listener;
    }

    protected abstract void onWeatherError();

    private int celsiusToFahrenheit(int celsius) {
        // Rounds half away from zero, because the int cast truncates toward zero. For example, 21
        // °C gives 69.8 + 0.5 = 70.3, so 70; -23 °C gives -9.4 - 0.5 = -9.9, so -9.
        final double fahrenheit = celsius * 1.8 + 32.0;
        return (int) (fahrenheit < 0 ? fahrenheit - 0.5 : fahrenheit + 0.5);
    }

    @Override
    public void removeView() {
        LogUtil.debug("BaseWeatherClockView", "removeView");
        // receiver is only created in mode 2, hence the null check.
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
        WeatherCodeMapper.clearCache();
        getContext().getContentResolver().unregisterContentObserver(weatherObserver);
        listener = null;
        if (weatherTask != null) {
            weatherTask.cancel(true);
        }
    }

    @Override
    public void updateViewLocation() {

    }

    /**
     * Runs on the thread pool's handler. Registered without descendants, so it reacts only to
     * exactly ClockConfig.weatherUri, which is checked again here.
     */
    private final ContentObserver weatherObserver = new ContentObserver(ThreadPoolManager.getInstance().getHandler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            LogUtil.debug("BaseWeatherClockView", "mWeatherObserver onChange: " + selfChange + "; " + uri);
            if (ClockConfig.weatherUri.equals(uri)) {
                getWeatherInfoAsync();
            }
        }
    };

    public void getWeatherInfoAsync() {
        // The query runs off the main thread, and handleWeatherResult is called from the pool's
        // result callback. Errors and cancellation are only logged.
        weatherTask = ThreadPoolManager.getInstance().submit(this::getLocateWeatherResult, new ThreadPoolManager.ThreadCallback<WeatherResult>() {
            @Override
            public void onResult(WeatherResult result) {
                handleWeatherResult(result);
            }

            @Override
            public void onError(ExecutionException error) {
                LogUtil.error("BaseWeatherClockView", "queryWeatherInfo error: " + error.getMessage());
            }

            @Override
            public void onCancel() {
                LogUtil.error("BaseWeatherClockView", "queryWeatherInfo cancel");
            }
        });

    }

//    ----------------------------------天气check相关--------------------------------------

    private WeatherChangeReceiver receiver;

    private class WeatherChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            LogUtil.debug("BaseWeatherClockView", "UpdateWeatherReceiver action: " + action);
            if ("com.vivo.weather.data.change".equals(action)) {
                WeatherCodeMapper.clearCache();
                getWeatherInfoAsync();
            }
        }
    }

    /**
     * Schedules a refresh only when all of these hold: the data has a parsed update time (so the
     * initial -1 never qualifies); both the data age and the time since the locally stored update
     * reach the saved interval; and no request is already marked as in progress. For example, with
     * a 30-minute interval, data 40 minutes old and a local update 35 minutes ago, the alarm is
     * set.
     */
    protected void updateWeatherIfNeeded() {
        if (showMode != 2) {
            return;
        }
        final long now = System.currentTimeMillis();
        final long lastUpdateTimeLocal = PrefsUtils.getLastUpdateTime(getContext());
        // abs makes a clock set backwards count as elapsed time as well.
        final long timeIntervalLocal = Math.abs(now - lastUpdateTimeLocal);
        final long timeIntervalWeather = Math.abs(now - lastUpdateTime);
        final boolean isRequesting = WeatherCodeMapper.isRequesting();
        final boolean isWeatherUpdateTimeEnough = lastUpdateTime > 0 && timeIntervalWeather >= WeatherCodeMapper.getUpdateInterval();
        final boolean isLocalUpdateTimeEnough = timeIntervalLocal >= WeatherCodeMapper.getUpdateInterval();
        final boolean isNeedUpdate = isWeatherUpdateTimeEnough && isLocalUpdateTimeEnough && !isRequesting;
        LogUtil.debug("BaseWeatherClockView", "updateWeatherInfoIfNeed UpdateTimeInterval: " + WeatherCodeMapper.getUpdateInterval()
                + "; lastUpdateTimeLocal: " + lastUpdateTimeLocal + "; mLastUpdateTime: " + lastUpdateTime +
                "; timeIntervalLocal: " + timeIntervalLocal + "; timeIntervalWeather: " + timeIntervalWeather
                + "; isLocalUpdateTimeEnough: " + isLocalUpdateTimeEnough + "; isWeatherUpdateTimeEnough: " + isWeatherUpdateTimeEnough
                + "; isRequesting: " + isRequesting + "; isNeedUpdate: " + isNeedUpdate);
        if (isNeedUpdate) {
            alarmManager.cancel(getPI());
            // nextInt(59001) + 1000 gives 1000 to 60000 ms, spreading requests across the next
            // minute. The previous alarm is cancelled first, so only one stays pending.
            int randomDelay = random.nextInt(59 * 1000 + 1) + 1000;
            LogUtil.debug("BaseWeatherClockView", "updateWeatherInfoIfNeed randomDelay = " + randomDelay);
            alarmManager.set(AlarmManager.RTC_WAKEUP, now + randomDelay, getPI());
            // Marked as requesting, so later calls skip scheduling until the flag is cleared.
            WeatherCodeMapper.setRequesting(true);
        }
    }

    protected String formatTemp(String origin) {
        String temp;
        // Unit 1 is converted to Fahrenheit; any other value keeps Celsius.
        int unit = TempUnitUtils.getInstance(AODApplication.getAppContext()).getTempUnit();
        try {
            if (unit == 1) {
                int tempF = celsiusToFahrenheit(Integer.parseInt(origin));
                temp = tempF + "\u2109"; // 华氏度℉
            } else {
                temp = origin + "\u2103"; // 摄氏度℃
            }
        } catch (NumberFormatException e) {
            LogUtil.error("BaseWeatherClockView", "convertTemp error: ", e);
            temp = origin + "\u2103"; // 摄氏度℃
        }
        return temp;
    }

    protected String formatTempWithoutUnit(String origin) {
        // Returns the input unchanged for Celsius, or when it cannot be parsed as an integer.
        String temp = origin;
        int unit = TempUnitUtils.getInstance(AODApplication.getAppContext()).getTempUnit();
        try {
            if (unit == 1) {
                int tempF = celsiusToFahrenheit(Integer.parseInt(origin));
                temp = String.valueOf(tempF);
            }
        } catch (NumberFormatException e) {
            LogUtil.error("BaseWeatherClockView", "convertTempWithoutUnit error: ", e);
        }
        return temp;
    }
}
