/*
 * Stand-in for the vendor widget library's icon button with a hover/press hotspot
 * (com.torviria.widget.sheet), which can't be had: a clickable image button whose background is
 * its icon.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class VHotspotButton extends ImageButton {
    public VHotspotButton(Context context) {
        this(context, null);
    }

    public VHotspotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
