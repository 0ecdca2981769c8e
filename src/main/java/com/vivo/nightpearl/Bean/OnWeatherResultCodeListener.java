/*
 * Callback interface that receives a single integer result code.
 */
package com.vivo.nightpearl.Bean;

public interface OnWeatherResultCodeListener {
    void onResultCode(int code);
}
