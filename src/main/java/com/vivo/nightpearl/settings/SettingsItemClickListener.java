/*
 * Callback for a tap in a settings sub-list: it gives the list's type code, the position and the
 * chosen value.
 */
package com.vivo.nightpearl.settings;

public interface SettingsItemClickListener {
    public void onItemClick(int type, int position, int value);
}
