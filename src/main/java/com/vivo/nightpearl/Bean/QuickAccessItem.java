/*
 * Describes one row of a quick-access list: a view type from the TYPE constants, a selection state
 * from the STATE constants, and the app name, icon resource id, order number, package name and
 * summary shown for it. Five constructors each set a different subset of these fields and leave
 * the rest at their defaults. Setters allow later changes.
 */
package com.vivo.nightpearl.Bean;

public class QuickAccessItem {
    public static final int TYPE_COMMON_NOTIFICATION = 0;
    public static final int TYPE_JOVI_NOTIFICATION = 1;
    public static final int TYPE_QUICK_TOOL = 2;
    public static final int TYPE_QUICK_TOOL_SORT = 3;
    public static final int TYPE_SUPER_X_NOTIFICATION = 4;
    /**
     * The state values start at 1, so 0, which an unset mSelectedState holds, matches none of
     * them.
     */
    public static final int STATE_SELECTED = 1;
    public static final int STATE_CAN_CLICKED = 2;
    public static final int STATE_CANOT_CLICKED = 3;


    private int mViewType;
    private int mSelectedState;
    private int mIconId;
    private int mOrderNumber;
    /**
     * The string fields start empty rather than null, but each constructor stores its string
     * arguments exactly as passed, so a null argument still ends up in the field.
     */
    private String mPackageName = "";
    private String mAppName = "";
    private String mSummary = "";

    public QuickAccessItem(int mViewType, int mSelectedState, String mAppName, int mIconId, int mOrderNumber, String mPackageName) {
        this.mViewType = mViewType;
        this.mSelectedState = mSelectedState;
        this.mAppName = mAppName;
        this.mIconId = mIconId;
        this.mOrderNumber = mOrderNumber;
        this.mPackageName = mPackageName;
    }

    /**
     * Leaves mOrderNumber at 0.
     */
    public QuickAccessItem(int mViewType, int mSelectedState, String mAppName, int mIconId, String mPackageName) {
        this.mViewType = mViewType;
        this.mSelectedState = mSelectedState;
        this.mAppName = mAppName;
        this.mIconId = mIconId;
        this.mPackageName = mPackageName;
    }

    /**
     * Leaves mIconId and mOrderNumber at 0.
     */
    public QuickAccessItem(int mViewType, int mSelectedState, String mAppName, String mPackageName) {
        this.mViewType = mViewType;
        this.mSelectedState = mSelectedState;
        this.mAppName = mAppName;
        this.mPackageName = mPackageName;
    }

    /**
     * Takes no selection state, so mSelectedState stays 0.
     */
    public QuickAccessItem(int mViewType, String mAppName, int mIconId, int mOrderNumber, String mPackageName) {
        this.mViewType = mViewType;
        this.mAppName = mAppName;
        this.mIconId = mIconId;
        this.mOrderNumber = mOrderNumber;
        this.mPackageName = mPackageName;
    }

    /**
     * Stores title in mAppName and content in mSummary; the package name stays empty, and the icon
     * id and order number stay 0.
     */
    public QuickAccessItem(int mViewType, String title, String content, int mSelectedState) {
        this.mViewType = mViewType;
        this.mSelectedState = mSelectedState;
        this.mAppName = title;
        this.mSummary = content;
    }

    public int getViewType() {
        return mViewType;
    }

    public int getSelectedState() {
        return mSelectedState;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSummary() {
        return mSummary;
    }

    public int getOrderNumber() {
        return mOrderNumber;
    }

    public int getIconId() {
        return mIconId;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setViewType(int mViewType) {
        this.mViewType = mViewType;
    }

    public void setSelectedState(int mSelectedState) {
        this.mSelectedState = mSelectedState;
    }

    public void setPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public void setSummary(String mSummary) {
        this.mSummary = mSummary;
    }

    public void setIconId(int mIconId) {
        this.mIconId = mIconId;
    }

    public void setOrderNumber(int mOrderNumber) {
        this.mOrderNumber = mOrderNumber;
    }

    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }
}
