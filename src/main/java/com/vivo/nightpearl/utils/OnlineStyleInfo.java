/*
 * Holds the colour list read from a downloaded style's manifest. The constructor stores the given
 * list as it is, and the getter returns that same list.
 */
package com.vivo.nightpearl.utils;

import java.util.List;

/**
 * What the manifest of the downloaded online style says about its colours.
 */
public class OnlineStyleInfo {
    private final List<String> colorList;

    public OnlineStyleInfo(List<String> colorList) {
        this.colorList = colorList;
    }

    /** The manifest's colour values ("#RRGGBB"), or null when it names none. */
    public List<String> getColorList() {
        return colorList;
    }
}
