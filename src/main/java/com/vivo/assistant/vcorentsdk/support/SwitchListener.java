/*
 * Callbacks the support trackers invoke when a value they hold changes; each fires only after the
 * stored value differs.
 */
package com.vivo.assistant.vcorentsdk.support;

public interface SwitchListener {

    /**
     * 总开关变化回调
     */
    void onSwitchChanged();

    /**
     * 形态开关变化回调
     */
    void onDisplayChanged(int display);

    /**
     * 助理版本支持状态变化回调
     */
    void onVersionChanged();

    /**
     * 智能助理授权开关状态变化
     */
    void onJoviStateChanged();

    /**
     * 业务开关变化回调
     */
    void onBusinessChanged();
}
