/*
 * Lets the user tune a clock style before applying it. onCreate reads the style from the intent
 * and loads its stored choices into the fields. showSettings then builds the section adapter and
 * the preview. Taps from the adapter (onItemClick) and slider values (onCustomValueChanged) change
 * only the fields and the preview. Nothing is stored until the apply button runs applySettings,
 * which writes the fields and ends the activity; picking another style in section 0 reloads
 * everything for that style.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.nightpearl.Bean.SystemStylePropertyBean;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ClockStyleTool;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.StyleSettings;

import java.util.ArrayList;

/**
 * Settings of one clock style, opened with the extra "style_id" from the style lists and the main
 * settings. A preview of the style sits above the sections StyleSettings.styleSettingsMap lists for
 * it (0 style, 1 colour, 2 background, 3 text width, 4 text size, 5 location, 6 layout); apply
 * stores the choices for display 0 and makes the style the current one.
 */
public class StyleSettingsActivity extends VivoBaseActivity
        implements SettingsItemClickListener, CustomValueListener {
    private static final String TAG = "StyleSettingsActivity";

    private Context context;
    private ImageView previewImage;
    private RecyclerView listView;
    private SettingsTypeListAdapter adapter;
    /**
     * Stays the default style when the activity starts without an intent.
     */
    private int styleId = ClockConfig.defaultStyleId;
    /**
     * Working copies of the choices: loadSettings fills them, the sections change them, and only
     * applySettings writes them back.
     */
    private int colorId;
    private int backgroundId;
    private int locationId;
    private int layoutId;
    private int textWidth;
    private int textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_style_settings);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra also falls back to the default style.
            styleId = intent.getIntExtra("style_id", ClockConfig.defaultStyleId);
        }
        // Must come before showSettings, which hands these fields to the adapter and the preview,
        // and after styleId is taken from the intent.
        loadSettings();
        initTitleBar();
        previewImage = findViewById(R.id.iv_settings_preview);
        listView = findViewById(R.id.rv_settings_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        TextView applyButton = findViewById(R.id.tv_settings_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySettings();
            }
        });
        // Runs last because it uses previewImage and listView, which are found above.
        showSettings();
    }

    /** Reads the stored choices of styleId, as the clock style editor does. */
    private void loadSettings() {
        colorId = PrefsUtils.getColor(context, styleId);
        backgroundId = PrefsUtils.getBackground(context, styleId);
        // Styles 301 and 302 keep their position in their own settings; every other style reads
        // the shared night-remind position.
        if (styleId == 301) {
            locationId = SettingsUtils.getXEdgeClockPosition(context);
        } else if (styleId == 302) {
            locationId = SettingsUtils.getIqooEdgeClockPosition(context);
        } else {
            locationId = SettingsUtils.getNightRemindPosition(context);
        }
        // Layout, width and size are read for every style, but applySettings writes them back only
        // for style 305.
        layoutId = SettingsUtils.getCustomTextType(context);
        textWidth = SettingsUtils.getCustomTextWidth(context);
        textSize = SettingsUtils.getCustomTextSize(context);
    }

    private void initTitleBar() {
        setTitle(ClockStyleTool.getNameByStyle(styleId, context));
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /** Rebuilds the section list of the current style and redraws the preview. */
    private void showSettings() {
        // A style with no entry in the map gets an empty list, so the list shows no sections and
        // only the preview and apply remain.
        ArrayList<Integer> typeList = StyleSettings.styleSettingsMap.get(styleId);
        if (typeList == null) {
            typeList = new ArrayList<>();
        }
        // A new adapter is made on every call, so switching styles in section 0 replaces the old
        // adapter and its sections entirely.
        adapter = new SettingsTypeListAdapter(context, typeList, StyleSettings.getRelatedStyles(styleId), this);
        adapter.updateSettings(styleId, colorId, backgroundId, locationId,
                SettingsUtils.getScreenOffRemindStyle(context, 0), layoutId, textWidth, textSize);
        adapter.setItemClickListener(this);
        listView.setAdapter(adapter);
        updatePreview();
    }

    private void updatePreview() {
        SystemStylePropertyBean bean = new SystemStylePropertyBean();
        bean.setColor(colorId);
        bean.setBackground(backgroundId);
        bean.setPosition(locationId);
        // Only colour, background and position reach the preview; layout, text width and text size
        // are not passed to it.
        Bitmap bitmap = BitmapUtils.createBitmapWithStyle(styleId, bean, 0, 3);
        // When no bitmap can be made, the previous preview stays on screen.
        if (bitmap != null) {
            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onItemClick(int type, int position, int value) {
        LogUtil.info(TAG, "onItemClick type = " + type + ", position = " + position + ", value = " + value);
        switch (type) {
            case 0:
                // Another style of the same type: its own stored choices and sections apply.
                if (value != styleId) {
                    styleId = value;
                    loadSettings();
                    setTitle(ClockStyleTool.getNameByStyle(styleId, context));
                    showSettings();
                }
                // Skips the updatePreview below because showSettings has already redrawn the
                // preview; picking the style already shown changes nothing.
                return;
            case 1:
                colorId = value;
                break;
            case 2:
                backgroundId = value;
                break;
            case 5:
                locationId = value;
                break;
            case 6:
                layoutId = value;
                break;
            // Types 3 and 4 (text width, text size) arrive through onCustomValueChanged, so here
            // they, like any unknown type, only redraw the preview.
            default:
                break;
        }
        updatePreview();
    }

    @Override
    public void onCustomValueChanged(int value, String key) {
        // Keys other than these two are ignored, and these values do not redraw the preview.
        if ("custom_text_width".equals(key)) {
            textWidth = value;
        } else if ("custom_text_size".equals(key)) {
            textSize = value;
        }
    }

    /** Stores the choices of the style for display 0, makes it the current style and closes. */
    private void applySettings() {
        LogUtil.info(TAG, "applySettings style = " + styleId + ", color = " + colorId + ", bkg = " + backgroundId
                + ", location = " + locationId);
        // Everything here targets display 0. For example, with style 302 the colour and background
        // are stored under 302, the position goes to setIqooEdgeClockPosition, and the custom text
        // values are left untouched.
        PrefsUtils.setWhetherUserSettings(context, true, 0);
        PrefsUtils.setColor(context, styleId, colorId);
        PrefsUtils.setBackground(context, styleId, backgroundId);
        // The position is stored only for styles 301, 302 and 8; for any other style the chosen
        // location changes just the preview.
        if (styleId == 301) {
            SettingsUtils.setXEdgeClockPosition(context, locationId);
        } else if (styleId == 302) {
            SettingsUtils.setIqooEdgeClockPosition(context, locationId);
        } else if (styleId == 8) {
            SettingsUtils.setNightRemindPosition(context, locationId);
        }
        if (styleId == 305) {
            SettingsUtils.setCustomTextType(context, layoutId);
            SettingsUtils.setCustomTextSize(context, textSize);
            SettingsUtils.setCustomTextWidth(context, textWidth);
        }
        // The style becomes current only after its choices are stored, and the thumbnail is
        // refreshed after that.
        SettingsUtils.setClockStyle(context, styleId, 0);
        FileUtils.updateThumbForItheme(styleId, false, 0);
        finish();
    }
}
