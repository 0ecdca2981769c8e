/*
 * Stand-in for the vendor helper ClickFeedbackHelper (com.torviria.widget.vclickdrawable), which
 * gives a view the ROM's press feedback. This replacement shrinks the view slightly while it is
 * pressed and restores it on release; clicks are passed on untouched.
 */
package com.torviria.widget.vclickdrawable;

import android.view.MotionEvent;
import android.view.View;

public class ClickFeedbackHelper {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long DURATION_MS = 100;

    public static void setClickFeedback(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION_MS).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(DURATION_MS).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }
}
