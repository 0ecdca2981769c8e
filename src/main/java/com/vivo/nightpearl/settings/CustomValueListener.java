/*
 * Callback for a changed numeric setting, identified by a string key.
 */
package com.vivo.nightpearl.settings;

public interface CustomValueListener {
    public void onCustomValueChanged(int value, String key);
}
