/*
 * Shows a toggle row for the screen-off reminder setting and keeps it in step with the stored
 * value. The constructor inflates the layout, sets the switch and background from
 * SettingsUtils.isScreenOffRemindOn, and sends taps on the whole row to the switch. The switch's
 * checked-change listener writes each new state through SettingsUtils.setScreenOffRemind and
 * repaints. A ContentObserver, registered on attach and removed on detach, pushes outside changes
 * of screen_off_remind back into the switch through setCheckedState.
 */
package com.vivo.nightpearl.view;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vos.widget.VSwitch;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import com.vivo.nightpearl.utils.LogUtil;

public class SwitchBar extends LinearLayout {
    private Context context;
    private View rootView;
    private TextView title;
    private TextView summary;
    private VSwitch switchView;
    /**
     * Field initializers run after the LinearLayout super constructor returns, so getResources
     * already works here.
     */
    private int disableBackgroundColor =
            getResources().getColor(R.color.switchbar_disable_background_color, null);
    private int enableBackgroundColor =
            getResources().getColor(R.color.switchbar_enable_background_color, null);

    /**
     * One observer is created on each attach and registered for all three URIs, so a single
     * unregister call drops every registration.
     */
    private SettingsObserver settingsObserver;

    public SwitchBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SwitchBar(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public SwitchBar(
            final Context context,
            AttributeSet attributeSet,
            int i,
            int i2) {
        super(context, attributeSet, i, i2);
        this.context = context;

        // With this bar as root, inflate attaches the layout's children to the bar and returns the
        // bar itself, so rootView is this object; its click listener and background apply to the
        // whole row.
        rootView = LayoutInflater.from(context).inflate(R.layout.switch_bar, this);

        title = rootView.findViewById(R.id.tv_title);
        switchView = rootView.findViewById(R.id.switch_settings);
        setFocusable(true);
        setClickable(true);
        // The switch takes neither focus nor clicks, so taps land on the row and the click
        // listener below is the only way a user toggles it.
        switchView.setFocusable(false);
        switchView.setClickable(false);
        switchView.setChecked(SettingsUtils.isScreenOffRemindOn(this.context, 0));
        updateBackground(SettingsUtils.isScreenOffRemindOn(this.context, 0));

        // The summary is made visible only on ROM 13 or later; elsewhere it keeps the layout's
        // visibility and the field stays null.
        if (DeviceUtils.getInstance().isRomVersion13OrLater()) {
            summary = rootView.findViewById(R.id.tv_summary);
            if (summary != null) {
                summary.setVisibility(View.VISIBLE);
            }
        }

        rootView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This paints the state from before the toggle; when setChecked fires the
                        // checked-change listener, the listener repaints with the new state.
                        updateBackground(isChecked());
                        switchView.setChecked(!isChecked());
                        LogUtil.info(
                                "SwitchBar",
                                "inLowPowerMode: " + SettingsUtils.isPowerSaveModeOn(SwitchBar.this.context) + "; isChecked: " +
                                        isChecked());
                        // isChecked() now returns the toggled state, so under power save mode the
                        // temporary value is the one just chosen: 1 for on, 0 for off.
                        if (SettingsUtils.isPowerSaveModeOn(SwitchBar.this.context)) {
                            SettingsUtils.setScreenOffRemindTemp(
                                    SwitchBar.this.context, isChecked() ? 1 : 0, 0);
                        }
                    }
                });

        switchView.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        LogUtil.info("SwitchBar", "onCheckedChanged isChecked = " + isChecked);
                        SettingsUtils.setScreenOffRemind(SwitchBar.this.context, isChecked ? 1 : 0, 0);
                        updateBackground(isChecked);
                    }
                });
    }

    /**
     * Three keys are watched, but SettingsObserver acts only on screen_off_remind; the other two
     * are only logged.
     */
    private void registerObservers() {
        final ContentResolver resolver = context.getContentResolver();
        settingsObserver = new SettingsObserver();
        resolver.registerContentObserver(
                Settings.System.getUriFor("screen_off_remind"), false, settingsObserver);
        resolver.registerContentObserver(
                Settings.System.getUriFor("remind_style_changes_switch"),
                false,
                settingsObserver);
        resolver.registerContentObserver(
                Settings.System.getUriFor("multiple_clock_list"), false, settingsObserver);
    }

    private void unregisterObservers() {
        final ContentResolver resolver = context.getContentResolver();
        resolver.unregisterContentObserver(settingsObserver);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void updateBackground(boolean z) {
        if (rootView != null) {
            rootView.setBackgroundColor(z ? enableBackgroundColor : disableBackgroundColor);
        }
    }

    /**
     * The background is set first; if the state changes, the switch listener then writes the same
     * value back to the setting.
     */
    public void setCheckedState(boolean checked) {
        updateBackground(checked);
        switchView.setChecked(checked);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.info("SwitchBar", "onAttachedToWindow");
        registerObservers();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.info("SwitchBar", "onDetachedFromWindow");
        unregisterObservers();
    }

    /**
     * The summary view is not enabled or disabled with the rest.
     */
    @Override
    public void setEnabled(boolean z) {
        super.setEnabled(z);
        title.setEnabled(z);
        switchView.setEnabled(z);
    }

    private class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            // new Handler() binds to the looper of the creating thread; registerObservers runs
            // from onAttachedToWindow, so onChange runs on the UI thread.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // The last path segment of the URI is the setting name, which is how one observer
            // tells the three keys apart.
            String name = uri.getLastPathSegment();
            LogUtil.info("SwitchBar", "onChange: selfChange = " + selfChange + ", name = " + name);
            if ("screen_off_remind".equals(name)) {
                boolean checked = SettingsUtils.isScreenOffRemindOn(context, 0);
                setCheckedState(checked);
            }
        }
    }
}
