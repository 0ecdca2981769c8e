/*
 * Provides a Preference row that inflates its own layout holding a title, a divider and a check
 * icon, and shows the icon only while the row is checked. The checked flag and the title are kept
 * in the Preference and pushed into the views in onBindView, so setChecked and setTitle can be
 * called before any view exists and are applied once it is bound. On ROM versions 9.0 and above
 * the title is tinted blue and a different check drawable is used.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.os.FtBuild;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.LogUtil;

public class CheckablePreferences extends Preference {
    private boolean checked = false;
    private int mode = 0;
    public TextView titleView;
    public View dividerView;
    public ImageView checkedIcon;
    public Context context = null;

    public CheckablePreferences(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CheckablePreferences(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CheckablePreferences(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Before binding, checkedIcon is null, so only the flag is stored and onBindView applies it
     * later.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (this.checkedIcon != null) {
            if (this.checked) {
                checkedIcon.setVisibility(View.VISIBLE);
            } else {
                checkedIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The super call's view is discarded; the row always uses vivo_preference_checkable, and
        // that layout must contain the title and icon_checked ids that onBindView reads.
        super.onCreateView(parent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.vivo_preference_checkable, parent, false);
    }

    @Override
    protected void onBindView(View view) {
        // The view references are re-read on every bind, because the list can rebind this
        // preference to a recycled row view.
        super.onBindView(view);
        titleView = view.findViewById(R.id.title);
        dividerView = view.findViewById(R.id.tile_divider);
        checkedIcon = view.findViewById(R.id.icon_checked);
        if (FtBuild.getRomVersion() >= 9.0f) {
            titleView.setTextColor(context.getColor(R.color.common_text_color_blue));
            checkedIcon.setImageResource(R.drawable.checked_rom9);
        }
        updateTitle();
        setChecked(this.checked);
    }

    private void updateTitle() {
        if (null != this.titleView) {
            this.titleView.setText(getTitle());
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // The view is updated right away when it is already bound; otherwise updateTitle does
        // nothing until onBindView.
        LogUtil.debug("Nightpearl.CheckablePreference", "setTitle... title: " + title);
        super.setTitle(title);
        updateTitle();
    }


}
