/*
 * Holds one app usage entry: a package name and optional second- and third-level labels, with
 * start time and duration kept in the base class. It writes itself into a report parameter map
 * through fillReportParams; each constructor fills a different subset of fields, and the fields it
 * skips keep their Java defaults.
 */
package com.vivo.nightpearl.utils;

import com.vivo.nightpearl.Bean.DataInfoBase;

import java.util.Map;

public class AppUsageRecord extends DataInfoBase {
    private boolean enabled;

    private String level3;
    private String level2;
    private String packageName;
    public AppUsageRecord(){
    }
    public AppUsageRecord(String packageName, long startTime,long endTime, long duration,boolean enabled){
        setPackageName(packageName);
        setStartTime(startTime);
        setDuration(duration);
        setEnabled(enabled);
    }
    public AppUsageRecord(String packageName,String level2,String level3, long startTime){
        setPackageName(packageName);
        setLevel2(level2);
        setLevel3(level3);
        setStartTime(startTime);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setLevel2(String mLevel2) {
        this.level2 = mLevel2;
    }

    public void setLevel3(String mLevel3) {
        this.level3 = mLevel3;
    }

    @Override
    public void fillReportParams(Map<String, String> params) {
        params.put("Level1", packageName);
        if (packageName.equals("com.vivo.assistant")){
            params.put("Level2", level2);
            params.put("Level3", level3);
        }
        params.put("duration", String.valueOf(getDuration()));
    }
}
