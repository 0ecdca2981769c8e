/*
 * Stand-in for the vendor's self-upgrade SDK: its styled dialog builder. Built on the platform
 * AlertDialog: the setters collect title, message and buttons, buildDialog() creates the dialog,
 * show()/setCancelable()/dismiss() act on it.
 */
package com.vivo.upgradelibrary.vivostyledialog.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CompatDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;

    public CompatDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public CompatDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public CompatDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public CompatDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public CompatDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public CompatDialog buildDialog() {
        dialog = builder.create();
        return this;
    }

    public void show() {
        if (dialog == null) {
            buildDialog();
        }
        dialog.show();
    }

    public void setCancelable(boolean cancelable) {
        if (dialog == null) {
            buildDialog();
        }
        dialog.setCancelable(cancelable);
    }
}
