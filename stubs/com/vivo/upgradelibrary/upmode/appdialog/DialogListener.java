/*
 * Stand-in for the vendor's self-upgrade SDK: told when the SDK shows (initDialog) or refreshes
 * (updateDialog) its upgrade dialog.
 */
package com.vivo.upgradelibrary.upmode.appdialog;

import android.view.View;

public interface DialogListener {
    void initDialog(View btnView);

    void updateDialog();
}
