/*
 * Stand-in for the vendor widget dialog (com.torviria.widget.dialog, obfuscated name f_2): the
 * dialog its builder g_2 creates. This replacement is a plain AppCompat AlertDialog.
 */
package com.torviria.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class f_2 extends AlertDialog {
    public f_2(Context context) {
        super(context);
    }
}
