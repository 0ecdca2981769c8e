/*
 * Stand-in for the vendor's self-upgrade SDK: lets the app see a click on a button of the upgrade
 * dialog first. Returning true lets the SDK go on with the button's own action (onClickListener);
 * false means the app takes care of it.
 */
package com.vivo.upgradelibrary.common.interfaces;

import android.view.View;

import java.util.Map;

public interface OnUpgradeButtonOnClickListener {
    boolean onUpgradeButtonOnClick(int dialogStyle, int operationType, View btnView,
            View.OnClickListener onClickListener, Map<Integer, View.OnClickListener> map);
}
