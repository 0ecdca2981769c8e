/*
 * Restyles the platform SearchView's own child views in the constructor. It finds the edit frame,
 * magnifier icon, close button and text field through getIdentifier on their android: ids, then
 * sets their backgrounds, images, sizes, margins, colors and text layout from app resources. Icon
 * images and text color depend on isNightMode, which reads a system setting on each call.
 * getEditText repeats the lookup so that SearchListActivity can reach the text field.
 */
package com.vivo.nightpearl.WorldClock;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.LogUtil;

import vivo.util.VLog;

public class WorldClockSearchView extends SearchView {

    public WorldClockSearchView(Context context) {
        this(context,null);
    }

    public WorldClockSearchView(Context context, AttributeSet attrs) {
        this(context,attrs,0);

    }
    @SuppressLint("WrongConstant")
    public WorldClockSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout editLayout = this.findViewById(getContext().getResources().getIdentifier("android:id/search_edit_frame", null, null));
        editLayout.setBackgroundResource(R.drawable.search_bg);
        // Each cast to LinearLayout.LayoutParams assumes the looked-up view sits in a LinearLayout
        // inside the platform SearchView layout.
        LinearLayout.LayoutParams editLayoutParams = (LinearLayout.LayoutParams) editLayout.getLayoutParams();
        editLayoutParams.setMarginStart(0);
        editLayoutParams.setMarginEnd(0);
        // Zero margins let the custom background span the full width, and the height comes from a
        // dimension resource.
        editLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.search_edit_text_layout);
        editLayout.setLayoutParams(editLayoutParams);

        ImageView searchIcon = findViewById(getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null));
        if (isNightMode(context)) {
            searchIcon.setImageResource(R.drawable.search_icon_night);
        } else {
            searchIcon.setImageResource(R.drawable.search_icon);
        }
        LinearLayout.LayoutParams searchIconParam = (LinearLayout.LayoutParams) searchIcon.getLayoutParams();
        // One size is read once and applied to both the magnifier and the close button so the two
        // icons match, and CENTER_CROP fills that square box.
        int search_icon_size = getResources().getDimensionPixelOffset(R.dimen.search_icon_size);
        searchIconParam.width = search_icon_size;
        searchIconParam.height = search_icon_size;
        searchIconParam.setMarginStart(getResources().getDimensionPixelSize(R.dimen.search_icon_margin_left));
        searchIconParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.search_icon_margin_right));
        searchIcon.setLayoutParams(searchIconParam);
        searchIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageView searchClose = findViewById(getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));
        if (isNightMode(context)) {
            searchClose.setImageResource(R.drawable.vigour_btn_list_search_delete_light_night);
        } else {
            searchClose.setImageResource(R.drawable.vigour_btn_list_search_delete_light);
        }
        LinearLayout.LayoutParams searchCloseParam = (LinearLayout.LayoutParams) searchClose.getLayoutParams();
        searchCloseParam.width = search_icon_size;
        searchCloseParam.height = search_icon_size;
        searchCloseParam.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.search_close_icon_margin_right));
        searchClose.setLayoutParams(searchCloseParam);
        searchClose.setScaleType(ImageView.ScaleType.CENTER_CROP);

        EditText searchText = findViewById(getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        searchText.setHintTextColor(getResources().getColor(R.color.search_hint_text_color));
        if (isNightMode(context)) {
            searchText.setTextColor(getResources().getColor(R.color.search_view_text_color_dark_mode));
        } else {
            searchText.setTextColor(getResources().getColor(R.color.search_input_text_color));
        }
        // The size is read in pixels and applied with COMPLEX_UNIT_PX so it is not scaled a second
        // time.
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.search_title_text_size));
        searchText.setPadding(0, 0, 0, 0);
        // Calling setPaddingRelative after setPadding sets start and end padding as relative
        // values, leaving an end gap before the close button that moves to the other side in
        // right-to-left layouts.
        searchText.setPaddingRelative(0, 0, getResources().getDimensionPixelSize(R.dimen.search_close_icon_margin_left), 0);
        // With ANY_RTL the text reads right to left if it contains any right-to-left character,
        // and VIEW_START aligns it to the start edge given by the view's layout direction.
        searchText.setTextDirection(TEXT_DIRECTION_ANY_RTL);
        searchText.setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        searchText.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams searchTextParams = (LinearLayout.LayoutParams) searchText.getLayoutParams();
        searchTextParams.setMarginStart(0);
        searchTextParams.setMarginEnd(0);
        searchTextParams.gravity = Gravity.CENTER_VERTICAL;
        searchText.setLayoutParams(searchTextParams);
    }

    public EditText getEditText(){
        // The field is looked up again on each call rather than cached.
        EditText editText = findViewById(getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        return editText;
    }

    /**
     * Return if night mode is enabled or not.
     */
    public static boolean isNightMode(Context ctx) {
        // Starts as false, so a missing setting or any read error means day mode.
        boolean state = false;
        ContentResolver cv = ctx.getContentResolver();
        try {
            // Only a stored value of exactly 1 counts as night mode, and any other number means
            // off.
            state = Settings.System.getInt(cv, "vivo_nightmode_used") == 1;
        } catch (Settings.SettingNotFoundException e) {
            LogUtil.logThrowable("WorldClockSearchView", e);
        } catch (Exception e) {
            VLog.d("TimeHelper", "get nightMode err");
        }
        return state;
    }
}
