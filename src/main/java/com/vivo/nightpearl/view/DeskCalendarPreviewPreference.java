/*
 * Shows the desk calendar sample image and summary text. On each bind it finds the image and text
 * views in the layout. On foldable devices it swaps both to the fold variants. It then sets an
 * accessibility description from the final text and applies DeviceUtils night mode to the image.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;

public class DeskCalendarPreviewPreference extends Preference {
    private Context context;
    private ImageView previewView;
    private TextView summaryView;

    public DeskCalendarPreviewPreference(Context context) {
        this(context, null);
    }

    public DeskCalendarPreviewPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskCalendarPreviewPreference(Context context, AttributeSet attrs,
                                         int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DeskCalendarPreviewPreference(Context context, AttributeSet attrs,
                                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_desk_calendar_preview);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        previewView = (ImageView) holder.findViewById(R.id.iv_preview);
        summaryView = (TextView) holder.findViewById(R.id.tv_summary);
        // On non-foldable devices, the image and text stay as the layout defines them.
        if (DeviceUtils.getInstance().isFoldableDevice()) {
            previewView.setImageResource(R.drawable.desk_calendar_sample_fold_night_mode);
            summaryView.setText(R.string.desk_calendar_preview_summary2_fold_new);
        }
        // Runs after the foldable swap, so the spoken description follows whichever text is
        // displayed.
        summaryView.setContentDescription(context.getString(R.string.illustrate) + ":" + summaryView.getText());
        DeviceUtils.getInstance().setNightMode(previewView, 0);
    }
}
