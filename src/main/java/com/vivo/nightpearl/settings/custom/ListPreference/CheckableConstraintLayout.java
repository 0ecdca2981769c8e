/*
 * Makes a ConstraintLayout row act as a checkable list item by handing its checked state to a
 * RadioButton child, which is captured as children are added. Checkable calls from a list are
 * forwarded to that button. After each change, setChecked pokes the accessibility framework
 * through a ViewCompat helper found by reflection. The accessibility overrides report the row as a
 * checked text item whose state mirrors the button. Without a matching button every query reports
 * unchecked, and setChecked and toggle do nothing.
 */
package com.vivo.nightpearl.settings.custom.ListPreference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.vivo.nightpearl.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.vivo.nightpearl.utils.LogUtil;

public class CheckableConstraintLayout extends ConstraintLayout implements Checkable {
    private RadioButton radioButton;
    /**
     * Cached reflective handle. It stays null while the lookup fails, so the lookup is tried again
     * on each later call.
     */
    private Method stateChangedMethod;

    public CheckableConstraintLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableConstraintLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void notifyStateChanged(View view, int state) {
        if (stateChangedMethod == null) {
            try {
                // The helper is not public, so it is made accessible once before invoke. A
                // NoSuchMethodException is only logged and leaves the field null.
                stateChangedMethod = ViewCompat.class.getDeclaredMethod("notifyViewAccessibilityStateChangedIfNeeded", View.class, Integer.TYPE);
                if (!stateChangedMethod.isAccessible()) {
                    stateChangedMethod.setAccessible(true);
                }
            } catch (NoSuchMethodException e) {
                LogUtil.error("CheckableConstraintLayout", "notifyViewAccessibilityStateChangedIfNeeded error: " + e.getMessage());
            }
        }

        if (stateChangedMethod != null) {
            try {
                // The method is static, so the receiver is null. Invoke failures are only logged;
                // by then the button's checked state has already changed.
                stateChangedMethod.invoke(null, view, state);
            } catch (IllegalAccessException | InvocationTargetException e) {
                LogUtil.error("CheckableConstraintLayout", "mStateChangedMethod invoke error: " + e.getMessage());
            }
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reporting CheckedTextView makes accessibility services treat the whole row as one
        // checkable item rather than a plain layout.
        return CheckedTextView.class.getName();
    }

    @Override
    public boolean isChecked() {
        return radioButton != null && radioButton.isChecked();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(radioButton != null && radioButton.isChecked());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCheckable(true);
        info.setChecked(radioButton != null && radioButton.isChecked());
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int viewId = child.getId();
        // Children added during inflation pass through here. Only a RadioButton with this id is
        // kept, and a later match replaces an earlier one.
        if (viewId == R.id.rb_showMode && (child instanceof RadioButton)) {
            radioButton = (RadioButton) child;
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (radioButton != null) {
            radioButton.setChecked(checked);
            // Sent after the button changes, so the row's node info, which reads the button, is
            // re-queried with the new state.
            notifyStateChanged(this, 0);
        }
    }

    @Override
    public void toggle() {
        if (radioButton != null) {
            setChecked(!radioButton.isChecked());
        }
    }
}
