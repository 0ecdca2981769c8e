/*
 * Stand-in for the vendor ROM's fault-report builder vivo.app.ffpm.FFPMBuilder: builds a report
 * (module id, app id, type, exception code, sub type, extra data slots) and, instead of handing it
 * to the system fault service, records it so it can be read back with getRecorded().
 */
package vivo.app.ffpm;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FFPMBuilder {
    private static final String TAG = "FFPMBuilder";
    private static final List<Report> sRecorded = new ArrayList<>();

    private final int moduleId;
    private final String appId;
    private final int appType;
    private final int exceptionCode;
    private String subType;
    private final Map<Integer, String> exData = new TreeMap<>();

    public FFPMBuilder(int moduleId, String appId, int appType, int exceptionCode) {
        this.moduleId = moduleId;
        this.appId = appId;
        this.appType = appType;
        this.exceptionCode = exceptionCode;
    }

    public FFPMBuilder setSubType(String subType) {
        this.subType = subType;
        return this;
    }

    public FFPMBuilder setExData(int index, String data) {
        exData.put(index, data);
        return this;
    }

    public Report build() {
        return new Report(moduleId, appId, appType, exceptionCode, subType, exData);
    }

    public boolean buildAndRecord() {
        Report report = build();
        synchronized (sRecorded) {
            sRecorded.add(report);
        }
        Log.d(TAG, "record " + report);
        return true;
    }

    public static List<Report> getRecorded() {
        synchronized (sRecorded) {
            return new ArrayList<>(sRecorded);
        }
    }

    public static void clearRecorded() {
        synchronized (sRecorded) {
            sRecorded.clear();
        }
    }

    /** One built fault report. */
    public static class Report {
        public final int moduleId;
        public final String appId;
        public final int appType;
        public final int exceptionCode;
        public final String subType;
        public final Map<Integer, String> exData;

        Report(int moduleId, String appId, int appType, int exceptionCode, String subType,
               Map<Integer, String> exData) {
            this.moduleId = moduleId;
            this.appId = appId;
            this.appType = appType;
            this.exceptionCode = exceptionCode;
            this.subType = subType;
            this.exData = Collections.unmodifiableMap(new TreeMap<>(exData));
        }

        @Override
        public String toString() {
            return "Report{" + moduleId + ", " + appId + ", type=" + appType + ", code=" + exceptionCode
                    + ", sub=" + subType + ", exData=" + exData + "}";
        }
    }
}
