/*
 * Computes sunrise and sunset for a fixed place at a settable time. The constructor stores the
 * coordinates and starts at the current time, and setTime moves that time. getSunRiseSet derives
 * both events from the time and the coordinates alone. Nothing else is kept between calls, so each
 * call can be made independently.
 */
package com.vivo.nightpearl.utils;

/**
 * Sunrise and sunset for a place, the part of the platform's old android.icu.impl.CalendarAstronomer
 * (constructor with longitude and latitude, setTime, getSunRiseSet) that LocationListenerController
 * uses; newer platforms no longer have it. Uses the standard sunrise equation (solar transit from the
 * equation of center, declination, hour angle at -0.833 degrees altitude).
 */
public class CalendarAstronomer {
    /**
     * Julian day numbers of the J2000 epoch and of the Unix epoch, used to convert between epoch
     * millis and Julian days.
     */
    private static final double J2000 = 2451545.0;
    private static final double JULIAN_EPOCH_DAY = 2440587.5;
    private static final double DAY_MS = 86400000.0;

    private final double longitude;
    private final double latitude;
    private long time;

    /**
     * @param longitude degrees, east positive
     * @param latitude  degrees, north positive
     */
    public CalendarAstronomer(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = System.currentTimeMillis();
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * Epoch millis of the sunrise (rise true) or sunset (rise false) of the solar day whose noon is
     * nearest to the set time, or -1 when the sun does not rise or set that day (polar day or night).
     */
    public long getSunRiseSet(boolean rise) {
        // Converts epoch millis to a Julian day: time 0 gives 2440587.5.
        double julianDay = time / DAY_MS + JULIAN_EPOCH_DAY;
        // Whole days since J2000 to the solar noon nearest the set time, shifted by longitude: 90
        // degrees east moves it by a quarter day.
        long n = Math.round(julianDay - J2000 - 0.0009 + longitude / 360.0);
        double meanSolarNoon = n + 0.0009 - longitude / 360.0;
        // Solar mean anomaly in degrees, kept in 0..360 by normalize.
        double m = normalize(357.5291 + 0.98560028 * meanSolarNoon);
        double mRad = Math.toRadians(m);
        double center = 1.9148 * Math.sin(mRad) + 0.0200 * Math.sin(2 * mRad) + 0.0003 * Math.sin(3 * mRad);
        double eclipticLongitude = Math.toRadians(normalize(m + center + 180.0 + 102.9372));
        double transit = J2000 + meanSolarNoon + 0.0053 * Math.sin(mRad) - 0.0069 * Math.sin(2 * eclipticLongitude);
        double sinDeclination = Math.sin(eclipticLongitude) * Math.sin(Math.toRadians(23.4397));
        double cosDeclination = Math.cos(Math.asin(sinDeclination));
        double latRad = Math.toRadians(latitude);
        // Cosine of the hour angle at which the sun reaches the rise/set altitude. Outside -1..1
        // the sun stays above or below that altitude all day.
        double cosHourAngle = (Math.sin(Math.toRadians(-0.833)) - Math.sin(latRad) * sinDeclination)
                / (Math.cos(latRad) * cosDeclination);
        if (cosHourAngle < -1.0 || cosHourAngle > 1.0) {
            return -1;
        }
        double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
        // An hour angle of 90 degrees puts sunrise and sunset 0.25 day (six hours) before and
        // after transit.
        double event = rise ? transit - hourAngle / 360.0 : transit + hourAngle / 360.0;
        // Converts the Julian day back to epoch millis, the inverse of the first step.
        return Math.round((event - JULIAN_EPOCH_DAY) * DAY_MS);
    }

    private static double normalize(double degrees) {
        // Java's % keeps the sign, so -10 stays -10 and is lifted to 350, while 370 becomes 10.
        double value = degrees % 360.0;
        return value < 0 ? value + 360.0 : value;
    }
}
