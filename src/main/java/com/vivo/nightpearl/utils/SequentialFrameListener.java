/*
 * Base callback that SequentialFrameController calls on the main thread when every view it drives
 * has ended.
 */
package com.vivo.nightpearl.utils;

/**
 * Told by SequentialFrameController when every view it drives has played its last frame.
 */
public abstract class SequentialFrameListener {

    public abstract void onSequentialFrameAnimationEnd();
}
