/*
 * A preference row for the androidx settings screen that inflates preference_style_settings. On
 * each bind it grabs the row's preview ImageView and asks StyleSettingsPreference.updatePreview to
 * fill it. refresh can also be called from outside to redraw the preview after the style changes.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.nightpearl.R;

/**
 * The style row of the newer settings screen (NightPearlSettingsFragment, androidx preferences):
 * the same preview of the current screen-off reminder style as StyleSettingsPreference shows on
 * the main settings screen. It is rebuilt on every bind and on each refresh call.
 */
public class StyleSettingsPreferenceCompat extends Preference {
    private ImageView previewView;

    public StyleSettingsPreferenceCompat(Context context) {
        this(context, null);
    }

    public StyleSettingsPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must contain an ImageView with id iv_style_preview, because onBindViewHolder
        // casts the view it finds there.
        setLayoutResource(R.layout.preference_style_settings);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The holder's view can change between binds, so the field is reassigned each time and
        // always points at the ImageView currently on screen.
        previewView = (ImageView) holder.findViewById(R.id.iv_style_preview);
        refresh();
    }

    /** Shows the preview of the style now in use (nothing before the first bind). */
    public void refresh() {
        StyleSettingsPreference.updatePreview(getContext(), previewView);
    }
}
