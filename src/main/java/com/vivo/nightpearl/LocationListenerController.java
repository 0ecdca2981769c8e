/*
 * Singleton that, when the device check in init passes, keeps today's sunrise and sunset times in
 * Settings.System, computed from the device position. init registers a ContentObserver on the
 * location-consent setting and a time/date/timezone broadcast receiver. When consent is agreed it
 * also requests one network location fix, guarded by a timeout. A fix reaches calculateSunTime
 * either through onLocationChanged or through locationFetchTask, which reads the last known fix
 * when a broadcast arrives. The observer and the receiver share permissionGranted, and the
 * registration flags let init and release be called repeatedly.
 */
package com.vivo.nightpearl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import com.vivo.nightpearl.utils.CalendarAstronomer;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.Settings;

import com.vivo.nightpearl.utils.DateTimeUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PermissionUtils;

import java.util.Calendar;

public class LocationListenerController implements LocationListener {
    private static final String TAG = "LocationListenerController";
    private static final String KEY_LOCATION_PERMISSION_AGREE_STATE = "location_permission_agree_state";
    /**
     * 12 hours (12*60*60*1000 = 43,200,000 ms). It is passed as the minimum interval to
     * requestLocationUpdates, but onLocationChanged removes the listener after the first fix, so
     * in practice each request yields one fix.
     */
    private static final long MIN_TIME_BTW_UPDATES = 12 * 60 * 60 * 1000L;
    /**
     * 100 km (100,000 metres) minimum distance between updates, passed with the interval above.
     */
    private static final float MIN_DIS_BTW_UPDATES = 100 * 1000;
    private static final int MSG_TIMEOUT_REQUEST_LOCATION = 1;
    /**
     * After 5000 ms without a fix, the timeout message removes the location listener so the
     * request does not stay open.
     */
    private static final long TIMEOUT_REQUEST_LOCATION = 5000;

    /**
     * Monitor for the double-checked creation in getInstance.
     */
    private static Object lock = new Object();
    private static LocationListenerController instance;
    private PermissionObserver permissionObserver;
    private ContentResolver contentResolver;
    private TimeChangeReceiver receiver;
    /**
     * Together with the null checks in the register methods, these flags keep repeated init calls
     * from registering the observer or receiver twice.
     */
    private boolean observerRegistered;
    private boolean receiverRegistered;

    /**
     * Cached consent state: set in init and by PermissionObserver, read by TimeChangeReceiver to
     * decide whether a time change triggers a new fetch.
     */
    private boolean permissionGranted = false;
    private Context context;
    private Handler handler;
    private LocationManager locationManager;
    /**
     * Posted by updateLocationAndSunTime; it uses a cached last known fix rather than requesting a
     * new one. The network provider is preferred when enabled, with GPS as the fallback when the
     * network provider returns null. Only GPS is tried when the network provider is disabled.
     */
    private final Runnable locationFetchTask = new Runnable() {
        @Override
        @SuppressLint("MissingPermission")
        public void run() {
            try {
                // Returns only when both fine and coarse permission are denied; either one alone
                // is enough to continue.
                if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.info(TAG, "location permission is not allowed");
                    return;
                }

                Location location = null;
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                } else {
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }

                // With no cached fix, the previously stored sunrise and sunset values are left
                // unchanged.
                if (location != null) {
                    calculateSunTime(location);
                }
            } catch (Exception e) {
                LogUtil.logThrowable(TAG, e);
            }
        }

    };
    /**
     * Main-looper handler whose only message is the location-request timeout armed in
     * startListeningLocation.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMEOUT_REQUEST_LOCATION:
                    LogUtil.info(TAG, "request location timeout");
                    stopListeningLocation();
                    break;
            }
        }
    };

    /**
     * init runs inside the constructor, so the first getInstance call already registers the
     * observer and receiver and may start a location request.
     */
    public LocationListenerController() {
        context = AODApplication.getAppContext();
        handler = new Handler(Looper.getMainLooper());
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        init();
    }

    private void init() {
        // When this check fails, nothing is registered and the controller stays inert.
        if (DeviceUtils.getInstance().isNotOverseasNorRestricted()) {
            permissionGranted = PermissionUtils.isPermissionAgreed(context, KEY_LOCATION_PERMISSION_AGREE_STATE);
            registerContentObserver();
            if (permissionGranted) {
                startListeningLocation();
            }
            registerReceiver();
        }
    }

    public static LocationListenerController getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LocationListenerController();
                }
            }
        }
        return instance;
    }

    /**
     * setEnabled(true) re-runs init; the registration flags prevent duplicate registrations, but a
     * new location request starts again whenever consent is agreed.
     */
    public void setEnabled(boolean enabled) {
        if (enabled) {
            init();
        } else {
            release();
        }
    }

    public void release() {
        stopListeningLocation();
        unregisterContentObserver();
        unregisterReceiver();
    }

    @Override
    public void onLocationChanged(Location location) {
        LogUtil.info(TAG, "location update finished");
        stopListeningLocation();

        if (location != null) {
            calculateSunTime(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        //not support now
    }

    @Override
    public void onProviderEnabled(String provider) {
        //not support now
    }

    @Override
    public void onFlushComplete(int requestCode) {
        //not support now
    }

    @Override
    public void onProviderDisabled(String provider) {
        //not support now
    }

    /**
     * Needs fine or coarse permission. Prior updates for this listener are removed first so it is
     * not registered twice; then network updates are requested and the 5-second timeout is armed.
     */
    @SuppressLint("MissingPermission")
    private void startListeningLocation() {
        LogUtil.info(TAG, "startListeningLocation");
        try {
            if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            stopListeningLocation();
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    MIN_TIME_BTW_UPDATES, MIN_DIS_BTW_UPDATES, this);
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_REQUEST_LOCATION, TIMEOUT_REQUEST_LOCATION);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    private void stopListeningLocation() {
        LogUtil.info(TAG, "stopListeningLocation");
        try {
            locationManager.removeUpdates(LocationListenerController.this);
        } catch (Exception e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    /**
     * Posting to the main-looper handler makes the fetch and the Settings writes run on the main
     * thread, whichever thread calls this.
     */
    public void updateLocationAndSunTime() {
        LogUtil.info(TAG, "updateLocationAndSunTime");
        handler.post(locationFetchTask);
    }

    private void calculateSunTime(Location location) {
        if (location != null) {
            double latitude;
            double longitude;
            // When the test property is "yes", each non-empty override property independently
            // replaces the real coordinate. A malformed value makes parseDouble throw
            // NumberFormatException.
            if (SystemProperties.get("persist.vivo.nightpearl.suntimetest", "no").equals("yes")) {
                String latitude_test;
                String longitude_test;
                latitude_test = SystemProperties.get("nightpearl.latitude.test","");
                longitude_test = SystemProperties.get("nightpearl.longitude.test","");
                if ("".equals(latitude_test)) {
                    latitude = location.getLatitude();
                } else {
                    latitude = Double.parseDouble(latitude_test);
                }

                if ("".equals(longitude_test)) {
                    longitude = location.getLongitude();
                } else {
                    longitude = Double.parseDouble(longitude_test);
                }
            } else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            // The constructor takes longitude first, then latitude.
            CalendarAstronomer astro = new CalendarAstronomer(longitude, latitude);
            long currentTimeMillis= System.currentTimeMillis();
            // Sunrise and sunset are computed around noon of the current day
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTimeMillis);
            // Example: a current time of 08:15:30.250 local becomes 12:00:00.000 on the same local
            // day, so the rise/set search is anchored to today rather than to the exact moment of
            // the call.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            astro.setTime(calendar.getTimeInMillis());
            long sunriseTimeMillis = astro.getSunRiseSet(true);
            long sunsetTimeMillis = astro.getSunRiseSet(false);

            // Both values are stored as epoch milliseconds under two Settings.System keys, where
            // other components can read them through the content resolver.
            Settings.System.putLong(context.getContentResolver(), "nightpearl_sunrise_time", sunriseTimeMillis);
            Settings.System.putLong(context.getContentResolver(), "nightpearl_sunset_time", sunsetTimeMillis);

            LogUtil.info(TAG, "calculateSunTime: sunriseTimeMillis= " + DateTimeUtils.formatDateTime(sunriseTimeMillis)
                    + " sunsetTimeMillis = " + DateTimeUtils.formatDateTime(sunsetTimeMillis)
                    + " latitude = " + latitude
                    + " longitude = " + longitude
                    );
        }
    }

    private void registerContentObserver() {
        if (!observerRegistered) {
            LogUtil.debug(TAG, "registerContentObserver");
            contentResolver = context.getContentResolver();
            permissionObserver = new PermissionObserver();
            // notifyForDescendants is false, so only changes to this exact setting URI are
            // reported.
            contentResolver.registerContentObserver(
                    Settings.System.getUriFor(KEY_LOCATION_PERMISSION_AGREE_STATE),
                     false, permissionObserver);

            observerRegistered = true;
        }
    }

    /**
     * The flag is cleared even when nothing was registered, so a later init can register again.
     */
    public void unregisterContentObserver() {
        LogUtil.debug(TAG, "unregisterContentObserver");
        if (permissionObserver != null && observerRegistered) {
            contentResolver.unregisterContentObserver(permissionObserver);
            permissionObserver = null;
        }
        observerRegistered = false;
    }

    private void registerReceiver() {
        if (!receiverRegistered && receiver == null) {
            LogUtil.debug(TAG, "registerReceiver");
            receiver = new TimeChangeReceiver();

            IntentFilter filter = new IntentFilter();
            // Each of these three actions triggers a fresh last-known-location fetch, but only
            // while consent is cached as granted.
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            context.registerReceiver(receiver, filter);

            receiverRegistered = true;
        }
    }

    private void unregisterReceiver() {
        LogUtil.debug(TAG, "unregisterReceiver");
        if (receiver != null && receiverRegistered) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        receiverRegistered = false;
    }

    /**
     * Callbacks arrive on the main looper. Withdrawn consent only clears permissionGranted, which
     * stops later broadcasts from triggering fetches; granted consent immediately starts a new
     * location request.
     */
    private class PermissionObserver extends ContentObserver {
        PermissionObserver() {
            super(new Handler(Looper.getMainLooper()));
        }
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String name = uri.getLastPathSegment();
            LogUtil.info(TAG, "onChange: selfChange = " + selfChange + ", name = " + name);
            if (KEY_LOCATION_PERMISSION_AGREE_STATE.equals(name)) {
                permissionGranted = PermissionUtils.isPermissionAgreed(context, KEY_LOCATION_PERMISSION_AGREE_STATE);
                if (permissionGranted) {
                    startListeningLocation();
                }
            }
        }
    }

    private class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver filter lists the same three actions, so the check below mainly guards
            // against a null action.
            if (intent == null) {
                LogUtil.error(TAG, "onReceive intent is null.");
                return;
            }

            String action = intent.getAction();
            LogUtil.info(TAG, "onReceive: action = " + action);
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                    || Intent.ACTION_TIME_CHANGED.equals(action)
                    || Intent.ACTION_DATE_CHANGED.equals(action)) {
                if (permissionGranted) {
                    updateLocationAndSunTime();
                }
            }
        }
    }

}
