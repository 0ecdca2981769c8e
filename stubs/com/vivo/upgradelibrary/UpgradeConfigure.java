/*
 * Stand-in for the vendor's self-upgrade SDK: the options of one update query, as a bit set
 * (e.g. 67108864 for a query the user started himself).
 */
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
    private final int flags;

    private UpgradeConfigure(int flags) {
        this.flags = flags;
    }

    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure(flags);
    }

    public int getFlags() {
        return flags;
    }
}
