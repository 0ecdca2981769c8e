/*
 * Stand-in for the vivo ROM's android.widget.BbkMoveBoolButton (the ROM's sliding on/off
 * switch, not in the public Android SDK): a Switch whose change listener gets the button itself.
 */
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BbkMoveBoolButton extends Switch {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton button, boolean isChecked);
    }

    public BbkMoveBoolButton(Context context) {
        super(context);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called on every change of the checked state, by the user or by setChecked. */
    public void setOnBBKCheckedChangeListener(final OnCheckedChangeListener listener) {
        if (listener == null) {
            setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            return;
        }
        setOnCheckedChangeListener((CompoundButton button, boolean isChecked) ->
                listener.onCheckedChanged(BbkMoveBoolButton.this, isChecked));
    }
}
