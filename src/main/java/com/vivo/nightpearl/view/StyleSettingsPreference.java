/*
 * Shows a settings row with a preview image of the chosen screen-off style. Every constructor
 * funnels into the four-argument one, which sets the row layout. Each bind looks up the preview
 * and title views, shifts the title on newer ROMs and redraws the preview. The redraw goes through
 * the static updatePreview, which reads the stored style code from SettingsUtils and picks one of
 * four BitmapUtils sources for it.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.nightpearl.BehaviorWallpaperManager;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

public class StyleSettingsPreference extends Preference {
    private Context context;

    private ImageView previewView;
    private TextView titleView;

    public StyleSettingsPreference(Context context) {
        this(context, null);
    }

    public StyleSettingsPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StyleSettingsPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StyleSettingsPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor chain ends here, so the custom layout is set whatever path created the
        // preference.
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        setLayoutResource(R.layout.preference_style_settings);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        return super.getView(convertView, parent);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The views are looked up again on every bind because the list may hand this preference a
        // different row view each time.
        previewView = view.findViewById(R.id.iv_style_preview);
        titleView = view.findViewById(R.id.tv_title);
        // On ROM 13 or later the title gets a 24 dp start margin; the cast holds only while
        // tv_title sits inside a LinearLayout.
        if (DeviceUtils.getInstance().isRomVersion13OrLater()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.setMarginStart(DimensUtils.dipToPx(context, 24));
            titleView.setLayoutParams(layoutParams);
        }
        updatePreview();
    }

    /**
     * 更新样式预览
     */
    public void updatePreview() {
        // Before the first bind previewView is still null, so the static overload does nothing.
        updatePreview(context, previewView);
    }

    /**
     * Shows the current style's preview in previewView (shared with StyleSettingsPreferenceCompat,
     * the row of the newer settings screen).
     */
    static void updatePreview(Context context, ImageView previewView) {
        if (previewView != null) {
            int code = SettingsUtils.getScreenOffRemindStyle(context, 0);
            // The branches are tried in order. A code of 1000 or more goes to createOnlineBitmap
            // even if isTargetCode would also match it. Otherwise target codes use
            // createStyleBitmap. Any other code uses createSpecialBitmap when smart AOD is
            // enabled, else the bitmap loaded from storage.
            if (code >= 1000) {
                previewView.setImageBitmap(BitmapUtils.createOnlineBitmap(code, 0, 3));
            } else if (BehaviorWallpaperManager.isTargetCode(code)) {
                previewView.setImageBitmap(
                        BitmapUtils.createStyleBitmap(code, 0, 3));
            } else {
                previewView.setImageBitmap(SpecialDisplayManager.getInstance().isSmartAodEnabled() ?
                        BitmapUtils.createSpecialBitmap(code, 0, 3)
                        : BitmapUtils.getBitmapFromStorage(code));
            }

            // Outside night mode the foreground is cleared explicitly, so an overlay set by an
            // earlier call does not linger on the preview.
            if (DeviceUtils.getInstance().isNightModeUsed(context)) {
                previewView.setForeground(context.getDrawable(R.drawable.style_preview_foreground));
            } else {
                previewView.setForeground(null);
            }
        }
    }
}
