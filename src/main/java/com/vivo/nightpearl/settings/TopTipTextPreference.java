/*
 * A preference that shows a tip whose annotated part is clickable and passes clicks to a listener
 * supplied by its owner. Every constructor chains to the four-argument one, which stores the
 * context and sets the layout. updateSummaryView builds the text and runs both at bind time and
 * when the listener is set, so whichever comes second produces text wired to the current listener.
 * Before the first bind, summaryView is null and the update only logs an error.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.view.VivoAnnotationSpan;

import com.vivo.nightpearl.utils.LogUtil;

public class TopTipTextPreference extends Preference {

    private Context context;
    private View container;
    private TextView summaryView;
    private View.OnClickListener clickListener;

    public TopTipTextPreference(Context context) {
        this(context, null);
    }

    public TopTipTextPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopTipTextPreference(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public TopTipTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context);
    }

    private void updateSummaryView() {
        if (this.summaryView == null) {
            LogUtil.error("DeskCalendarLinkedTextPreference", "updateSummaryView: mTvSummary is null");
        } else {
            LogUtil.info("DeskCalendarLinkedTextPreference", "updateSummaryView");
            // The span built from this spec is bound to clickListener, so a null listener here
            // gives a span with no click target.
            VivoAnnotationSpan.AnnotationSpec annotationSpec = new VivoAnnotationSpan.AnnotationSpec("aon_camera_permission_tip_action", this.clickListener);
            CharSequence aonPermissionDescription = VivoAnnotationSpan.applyAnnotations(this.context.getText(R.string.aon_no_camera_permission_tip_new), this.context, annotationSpec);
            this.summaryView.setText(aonPermissionDescription);
            // Without LinkMovementMethod the clickable span does not receive taps.
            this.summaryView.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is read back after setText, so the accessibility label holds the prefix, a
            // colon, and the annotated tip.
            this.summaryView.setContentDescription(this.context.getString(R.string.illustrate) + ":" + this.summaryView.getText());
            // The container is shown only after the text is set, and it stays null until the first
            // bind.
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }

        }
    }

    private void init(Context context) {
        this.context = context;
        this.setLayoutResource(R.layout.preference_desk_calendar_top_tip_linked_text);
    }

    /**
     * This may be called before binding; in that case the linked text is built later in
     * onBindViewHolder.
     */
    public void setLinkedTextListener(View.OnClickListener clickListener) {
        LogUtil.info("DeskCalendarLinkedTextPreference", "setLinkedTextListener");
        this.clickListener = clickListener;
        this.updateSummaryView();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogUtil.info("DeskCalendarLinkedTextPreference", "onBindView");
        this.container = holder.itemView.findViewById(R.id.linked_text_container);
        if (container != null) {
            // A fixed packed ARGB color int is applied to the container on every bind.
            container.setBackgroundColor(-14737633);
        }

        // The views are looked up again on each bind because the holder passed in can differ
        // between binds.
        this.summaryView = holder.itemView.findViewById(R.id.tv_linked_text);
        this.updateSummaryView();
    }
}
