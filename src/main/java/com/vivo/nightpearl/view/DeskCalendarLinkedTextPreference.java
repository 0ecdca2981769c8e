/*
 * Shows a row of summary text with tappable links, based on two settings. onBindViewHolder keeps
 * the row view and its text view, then calls updateSummaryView. That method reads the screen-off
 * remind and desk calendar flags, then either hides the row or sets annotated text from one of
 * three strings. The links in that text carry the listeners passed to setLinkedTextListeners. Set
 * the listeners before a bind or before a later updateSummaryView call, because each span gets the
 * listener value held when the text is built.
 */
package com.vivo.nightpearl.view;

import com.vivo.nightpearl.utils.LogUtil;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;


public class DeskCalendarLinkedTextPreference extends Preference {
    private View rootView;
    private TextView summaryView;
    private Context context;

    /**
     * Handlers for the "link_aod" and "link_display" spans; both stay null until
     * setLinkedTextListeners runs.
     */
    private View.OnClickListener aodClickListener;
    private View.OnClickListener displayClickListener;

    public DeskCalendarLinkedTextPreference(Context context) {
        this(context, null);
    }

    public DeskCalendarLinkedTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskCalendarLinkedTextPreference(Context context, AttributeSet attrs,
                                            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public DeskCalendarLinkedTextPreference(Context context, AttributeSet attrs,
                                            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LogUtil.info("DeskCalendarLinkedTextPreference", "init" + this);
        this.context = context;
        setLayoutResource(R.layout.preference_desk_calendar_linked_text);
    }

    public void setLinkedTextListeners(View.OnClickListener aod, View.OnClickListener display) {
        LogUtil.info("DeskCalendarLinkedTextPreference", "setLinkedTextListener");
        aodClickListener = aod;
        displayClickListener = display;
    }

    /**
     * Before the first bind, summaryView is null and the call only logs and returns. After a bind,
     * it re-reads both settings on every call, so callers can use it to refresh the text when a
     * setting changes.
     */
    public void updateSummaryView() {
        if (summaryView == null) {
            LogUtil.warn("DeskCalendarLinkedTextPreference", "mTvSummary is null");
            return;
        }
        LogUtil.info("DeskCalendarLinkedTextPreference", "updateSummaryView:" + this);
        boolean linkDisplay = SettingsUtils.isScreenOffRemindOn(context, 0);
        boolean linkAod = SettingsUtils.isDeskCalendarEnabled(context, 0);

        CharSequence displaySpaned;
        CharSequence aodSpaned;
        // When both settings are on, the whole row is set to GONE and the text is left as it was.
        if (linkDisplay && linkAod) {
            rootView.setVisibility(View.GONE);
        } else {
            // Example: linkAod false and linkDisplay true on a foldable device gives the case1
            // string, with its "link_display" annotation tied to displayClickListener. A
            // combination that matches none of the three branches keeps the previous text but
            // still runs the steps below it.
            if (!linkAod && linkDisplay && DeviceUtils.getInstance().isFoldableDevice()) {
                VivoAnnotationSpan.AnnotationSpec displaySpec = new VivoAnnotationSpan.AnnotationSpec("link_display", displayClickListener);
                displaySpaned = VivoAnnotationSpan.applyAnnotations(context.getText(R.string.desk_calendar_linked_text_case1), context, displaySpec);
                summaryView.setText(displaySpaned);
            } else if (linkAod && !linkDisplay) {
                VivoAnnotationSpan.AnnotationSpec aodSpec = new VivoAnnotationSpan.AnnotationSpec("link_aod", aodClickListener);
                aodSpaned = VivoAnnotationSpan.applyAnnotations(context.getText(R.string.desk_calendar_linked_text_case2), context, aodSpec);
                summaryView.setText(aodSpaned);
            } else if (!linkAod && !linkDisplay && DeviceUtils.getInstance().isFoldableDevice()) {
                aodSpaned = VivoAnnotationSpan.applyAnnotations(context.getText(R.string.desk_calendar_linked_text_case3), context,
                        new VivoAnnotationSpan.AnnotationSpec("link_aod", aodClickListener),
                        new VivoAnnotationSpan.AnnotationSpec("link_display", displayClickListener)
                );

                summaryView.setText(aodSpaned);
            }
            // Without LinkMovementMethod the clickable spans are drawn but do not react to taps.
            summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            // Built after setText, so the description matches the text shown, prefixed with the
            // "illustrate" label.
            summaryView.setContentDescription(context.getString(R.string.illustrate) + ":" + summaryView.getText());
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogUtil.warn("DeskCalendarLinkedTextPreference", "onBindViewHolder");
        // The views are re-fetched on every bind, because the holder passed in may carry a
        // different item view than last time.
        rootView = holder.itemView;
        summaryView = (TextView) holder.findViewById(R.id.tv_linked_text);
        updateSummaryView();
    }
}
