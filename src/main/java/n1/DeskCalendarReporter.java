/*
 * Singleton that builds string maps and hands them to CdcTracker. A show is reported as a pair of
 * calls. reportShow records the start, clock and style, while setStartTime records only the start.
 * reportRemove later turns that start into one duration event and clears it, so the same show is
 * never sent twice. Settings changes go out at once as single events.
 */
package n1;

import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events of the desk calendar (settings screens and the desk calendar shown on the AOD),
 * sent through the app's tracker (CdcTracker). A shown desk calendar is reported like every AOD
 * display: with its start, end and duration under the display-duration event, plus the clock,
 * style and orientation it was shown in.
 */
public class DeskCalendarReporter {
    private static final String TAG = "DeskCalendarReporter";
    /** The event CdcTracker reports AOD display durations under. */
    private static final String SHOW_DURATION_EVENT = "001|001|02|074";
    /** The event a changed settings switch is reported under. */
    private static final String SETTING_CHANGE_EVENT = "setting_change";

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DeskCalendarReporter sInstance;

    private long startTime;
    /**
     * Both stay -1 until reportShow; the style is added only when a remove names the same clock
     * id.
     */
    private int showClockId = -1;
    private int showStyleId = -1;

    public static DeskCalendarReporter getInstance() {
        if (sInstance == null) {
            synchronized (DeskCalendarReporter.class) {
                if (sInstance == null) {
                    sInstance = new DeskCalendarReporter();
                }
            }
        }
        return sInstance;
    }

    /** One event with its parameters. */
    public void report(String eventId, Map<String, String> params) {
        LogUtil.debug(TAG, "report " + eventId + " " + params);
        CdcTracker.getInstance().trackEvent(eventId, params);
    }

    /**
     * A switch of a settings screen was changed: the setting, the style in use, the changed
     * item, the screen (class name) and when.
     */
    public void reportSettingChange(CharSequence setting, int styleId, CharSequence item,
            String page, long time) {
        Map<String, String> params = new HashMap<>();
        // String.valueOf turns a null CharSequence into "null" rather than throwing.
        params.put("setting", String.valueOf(setting));
        params.put("clockstyle", String.valueOf(styleId));
        params.put("item", String.valueOf(item));
        params.put("page", page);
        params.put("time", String.valueOf(time));
        report(SETTING_CHANGE_EVENT, params);
    }

    /** When the desk calendar view came up. */
    public void setStartTime(long time) {
        // Sets only the start; clock and style stay from the last reportShow, so a later remove
        // for that clock still reports the older style.
        startTime = time;
    }

    /** The desk calendar of clock clockId is shown in style styleId from time on. */
    public void reportShow(int clockId, int styleId, long time) {
        showClockId = clockId;
        showStyleId = styleId;
        startTime = time;
    }

    /**
     * The desk calendar of clock clockId was removed at endTime: reports how long it was shown
     * (nothing when it was not shown since the last report or the clock went backwards).
     */
    public void reportRemove(int clockId, long endTime, int from, int orientation) {
        // Example: a start of 1000 and an end of 61000 report a duration of 60000. A start of 0
        // (no show, or already reported) or an end of 900 reports nothing.
        if (startTime <= 0 || endTime <= startTime) {
            LogUtil.info(TAG, "reportRemove: no show to report, start " + startTime);
            // Cleared even when nothing is sent, so a stale start cannot pair with a later remove.
            startTime = 0;
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("clock_id", String.valueOf(clockId));
        if (clockId == showClockId) {
            params.put("desk_clockstyle", String.valueOf(showStyleId));
        }
        params.put("orientation", String.valueOf(orientation));
        params.put("start_time", String.valueOf(startTime));
        params.put("end_time", String.valueOf(endTime));
        params.put("duration", String.valueOf(endTime - startTime));
        // Cleared before sending, so a second remove without a new show is dropped.
        startTime = 0;
        report(SHOW_DURATION_EVENT, params);
    }
}
