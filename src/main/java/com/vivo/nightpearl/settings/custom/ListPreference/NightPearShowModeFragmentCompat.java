/*
 * Shows a ListPreference's choices in a dialog where certain rows carry a summary line, one of
 * them only on devices that support the always-show mode. newInstance puts the preference key in
 * the arguments, where the base dialog class finds it. onPrepareDialogBuilder installs the custom
 * adapter ahead of the base class's single-choice setup. onResume sizes the window from the entry
 * count.
 */
package com.vivo.nightpearl.settings.custom.ListPreference;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;

import d2.BaseArrayAdapter;

public class NightPearShowModeFragmentCompat extends ListPreferenceDialogFragmentCompat {
    private ListPreference getListPreference() {
        return (ListPreference) getPreference();
    }
    public static ListPreferenceDialogFragmentCompat newInstance(String key) {
        final NightPearShowModeFragmentCompat fragment = new NightPearShowModeFragmentCompat();
        Bundle b = new Bundle(1);
        // The base dialog fragment resolves its preference from the "key" argument, so instances
        // need to come from this factory for getListPreference to work.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final NightPearShowModeAdapter adapter = new NightPearShowModeAdapter(getContext(), getListPreference().getEntries());
        // The null listener is intentional: super, called next, supplies the selection state and
        // click handling on the same builder, while rows come from this adapter.
        builder.setAdapter(adapter, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        if (window != null && getContext() != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 200 dp plus 70 dp per entry, converted to pixels. For example, 4 entries give 200 +
            // 280 = 480 dp of height, while width wraps content.
            int px = DimensUtils.dipToPx(getContext(), 200 + 70 * getListPreference().getEntries().length);
            layoutParams.height = px;
            window.setAttributes(layoutParams);
        }
        super.onResume();
    }

    private static class NightPearShowModeAdapter extends BaseArrayAdapter {
        public NightPearShowModeAdapter(Context context, CharSequence[] entries) {
            super(context, entries);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when there is no recycled row; recycled rows have their title and
                // summary visibility set again below.
                convertView = inflater.inflate(R.layout.custom_list_preference_item_default, parent, false);
            }
            TextView titleTv = convertView.findViewById(R.id.tv_title);
            TextView summaryTv = convertView.findViewById(R.id.tv_summary);
            final CharSequence item = getItem(position);
            titleTv.setText(item);

            // The always-show summary needs both device support and a matching title. On
            // unsupported devices such an entry falls through to the next check, and its summary
            // is hidden unless it also matches that name.
            if (DeviceUtils.getInstance().supportsAlwaysShow() && context.getString(R.string.always_show_mode).contentEquals(item)) {
                summaryTv.setText(context.getString(R.string.always_show_mode_subtitle));
                // Alpha is set only on rows that show a summary. Hidden summaries keep whatever
                // alpha they had, which cannot be seen while they are GONE.
                summaryTv.setAlpha(0.6F);
                summaryTv.setVisibility(View.VISIBLE);
            } else if (context.getString(R.string.aon_show_mode).contentEquals(item)) {
                summaryTv.setText(context.getString(R.string.aon_show_mode_summary));
                summaryTv.setAlpha(0.6F);
                summaryTv.setVisibility(View.VISIBLE);
            } else {
                // Clears a summary left on a recycled row by another position and removes its
                // space.
                summaryTv.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
