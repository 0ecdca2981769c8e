/*
 * Stand-in for the vendor widget VButton (com.torviria.widget.button), the ROM's styled button.
 * This replacement is a plain Button: the app sets its click listener and visibility, and the
 * night-mode flag (the ROM recolours views in night mode; here the flag is only kept).
 */
package com.torviria.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class VButton extends Button {
    private int nightMode = -1;

    public VButton(Context context) {
        super(context);
    }

    public VButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 0 keeps the button's own colours when the system night mode is on. */
    public void setNightMode(int mode) {
        nightMode = mode;
    }
}
