/*
 * Stand-in for the vendor's self-upgrade SDK: receives the answer of an update query.
 */
package com.vivo.upgradelibrary.common.interfaces;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public interface OnUpgradeQueryListener {
    void onUpgradeQueryResult(AppUpdateInfo info);
}
