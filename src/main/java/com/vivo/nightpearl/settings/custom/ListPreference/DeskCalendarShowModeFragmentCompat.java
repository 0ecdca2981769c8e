/*
 * Shows a ListPreference's choices in a dialog whose rows carry a summary line for two particular
 * display modes. newInstance stores the preference key in the arguments, and the base dialog class
 * resolves the preference from it. onPrepareDialogBuilder installs the row adapter before the base
 * class adds its choice handling. onResume then sizes the dialog window from the number of
 * entries.
 */
package com.vivo.nightpearl.settings.custom.ListPreference;

import com.vivo.nightpearl.utils.DimensUtils;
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


import d2.BaseArrayAdapter;

public class DeskCalendarShowModeFragmentCompat extends ListPreferenceDialogFragmentCompat {
    private ListPreference getListPreference() {
        return (ListPreference) getPreference();
    }
    public static ListPreferenceDialogFragmentCompat newInstance(String key) {
        final DeskCalendarShowModeFragmentCompat fragment = new DeskCalendarShowModeFragmentCompat();
        Bundle b = new Bundle(1);
        // The base preference dialog fragment looks up its preference under this "key" argument,
        // so getListPreference depends on the fragment being created through this factory.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final DeskCalendarShowModeAdapter adapter = new DeskCalendarShowModeAdapter(getContext(), getListPreference().getEntries());
        // The listener is null because super, called next, adds single-choice selection and click
        // handling to the same builder, while the rows still come from this adapter.
        builder.setAdapter(adapter, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        if (window != null && getContext() != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Height is a 200 dp base plus 80 dp per entry, converted to pixels. For example, 3
            // entries give 200 + 240 = 440 dp. Width wraps the content.
            int px = DimensUtils.dipToPx(getContext(), 200 + 80 * getListPreference().getEntries().length);
            layoutParams.height = px;
            window.setAttributes(layoutParams);
        }
        super.onResume();
    }

    private static class DeskCalendarShowModeAdapter extends BaseArrayAdapter {


        public DeskCalendarShowModeAdapter(Context context, CharSequence[] entries) {
            super(context, entries);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are reused, so every branch below sets the summary's visibility again;
            // otherwise a stale summary from another position could show.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.custom_list_preference_item_deskcalendar, parent, false);
            }
            TextView titleTv = convertView.findViewById(R.id.tv_title);
            TextView summaryTv = convertView.findViewById(R.id.tv_summary);
            final CharSequence item = getItem(position);
            titleTv.setText(item);
            summaryTv.setAlpha(0.6F);
            // Rows are matched by comparing the entry text with the localized mode names. A
            // summary appears only when the entries use exactly the same strings.
            if (context.getString(R.string.aon_show_mode).contentEquals(item)) {
                summaryTv.setText(context.getString(R.string.aon_show_mode_summary));
                summaryTv.setVisibility(View.VISIBLE);
            } else if (context.getString(R.string.long_time_show_mode).contentEquals(item)) {
                summaryTv.setText(context.getString(R.string.long_time_show_mode_summary));
                summaryTv.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the summary from layout entirely, so rows without one take no space
                // for it.
                summaryTv.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
