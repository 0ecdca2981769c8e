/*
 * Serializable description of a clock style made of a numeric id, a sub id, optional extra
 * resource data and optional settings. The constructor derives the editable flag from
 * StyleSettings. getId lets a non-empty package id in the extra override the stored id. equals and
 * hashCode both use id, subId, extra and settingsBean.
 */
package com.vivo.nightpearl.Bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.vivo.nightpearl.utils.TimeFormatUtils;
import com.vivo.nightpearl.utils.StyleSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;
import java.util.function.Predicate;

import com.vivo.nightpearl.ClockConfig;

public class ClockStyleBean implements Serializable {
    /**
     * Fixed version for Java serialization; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 4L;

    private int version;

    private int id;

    private String subId;

    private StyleExtraBean extra;

    @Nullable
    private StyleTypeValueSettingsBean settingsBean;

    /**
     * Set true by the constructor only when the style's attribute list in StyleSettings has any
     * entry other than 0, 13 or 14; setEditable can overwrite it later.
     */
    private boolean isEditable;/*是否可编辑，是否有自定属性*/

    public ClockStyleBean(int id) {
        this.id = id;
        // A style with no entry in styleSettingsMap gets an empty list here, so it ends up not
        // editable.
        ArrayList attribute = (ArrayList) StyleSettings.styleSettingsMap.get(id, new
                ArrayList(0));
        // Copied before filtering so that removeIf does not change the list held in StyleSettings.
        ArrayList<Integer> attribute2 = new ArrayList<>(attribute);
        attribute2.removeIf((Predicate<Integer>) integer -> integer == 0 || integer == 14 || integer == 13);
        isEditable = !attribute2.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ClockStyleBean gearBean = (ClockStyleBean) o;
        return id == gearBean.id && Objects.equals(subId, gearBean.subId) &&
                Objects.equals(extra, gearBean.extra) && Objects.equals(settingsBean, gearBean.settingsBean);
    }

    public StyleExtraBean getExtra() {
        return extra;
    }

    public int getId() {
        // For example, a package id of "305" makes this return 305 whatever id was set, with
        // ClockConfig.defaultStyleId passed as the parse fallback; a null or empty package id, or
        // a null extra, falls back to id.
        if (extra != null && !TextUtils.isEmpty(extra.getPackageId())) {
            return TimeFormatUtils.parseInt(extra.getPackageId(), ClockConfig.defaultStyleId);
        }
        return id;
    }

    @Nullable
    public StyleTypeValueSettingsBean getSettingsBean() {
        return settingsBean;
    }

    public String getSubId() {
        return subId;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, subId, extra, settingsBean);
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setExtra(StyleExtraBean extra) {
        this.extra = extra;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSettingsBean(@Nullable StyleTypeValueSettingsBean settingsBean) {
        this.settingsBean = settingsBean;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "ClockStyleBean{" +
                "version=" + version +
                ", id=" + id +
                ", subId='" + subId + '\'' +
                ", extra=" + extra +
                ", settingsBean=" + settingsBean +
                '}';
    }
}
