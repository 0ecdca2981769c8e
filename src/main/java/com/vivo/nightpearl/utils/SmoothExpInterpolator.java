/*
 * Maps animation progress through a two-piece exponential curve, rescaled so that input 0 returns
 * 0 and input 1 returns 1.
 */
package com.vivo.nightpearl.utils;

import android.view.animation.Interpolator;

public final class SmoothExpInterpolator implements Interpolator {
    private static final float scale  = 1f / overshootCurve(1);
    /**
     * Since scale is the reciprocal of the curve at 1, offset works out to 0 apart from float
     * rounding.
     */
    private static final float offset = 1f - overshootCurve(1) * scale;

    private static float overshootCurve(float y) {
        y *= (float) 4;
        float result;
        // The input is first multiplied by 4, so this first piece covers inputs below 0.25.
        if (y < 1) {
            result = y - (1 - (float) Math.exp(-y));
        } else {
            result = ((1 - (float) Math.exp(1 - y)) * 0.63212055f) + 0.36787945f;
        }
        return result;
    }

    @Override
    public float getInterpolation(float y) {
        final float ret = overshootCurve(y) * scale;
        if (ret > 0) {
            return ret + offset;
        }
        return ret;
    }
}
