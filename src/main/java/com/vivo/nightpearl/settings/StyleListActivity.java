/*
 * Shows the screen-off remind style types in a vertical list and links out to the settings screen
 * and to an external app for online styles. onCreate builds the title bar first, which also reads
 * the entry point from the intent, then the list, and then sends a tracking event carrying that
 * entry point, so this order must stay. While the screen is started, a content observer refreshes
 * the whole list when the style setting or the thumbnail-finished URI changes. In the same period
 * a clock listener asks FileUtils to refresh thumbnails after a clock change.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.common.BbkTitleView;
import com.vivo.nightpearl.Bean.TypeBean;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.StyleSettings;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StyleListActivity extends VivoBaseActivity implements DoubleTimeZoneUtil.ClockListener {

    private RecyclerView recyclerView;
    private TypeListAdapter adapter;
    private ArrayList<TypeBean> typeBeans = new ArrayList<>();
    private BbkTitleView titleView;
    private Context context;
    /**
     * Entry point from the intent, default 1; setupTitleBar sets it, and both the tracking event
     * in onCreate and the settings intent pass it on.
     */
    private int jumpFrom = 1;
    /**
     * Built with a Handler created on the thread that constructs the activity, so onChange runs
     * there and can refresh the adapter directly.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LogUtil.info("StyleListActivity", "StyleListActivity onChange " + uri);
            if (adapter != null) {
                adapter.refreshAll();
            }
        }
    };
    private DoubleTimeZoneUtil timeZoneMonitor;

    /**
     * Lists the available screen-off remind styles grouped by type and allows entry
     * into {@link NightPearlSettings}.
     *
     * <p>Types with id 0 or 11 are always listed; other types from
     * {@link StyleSettings#typeBeanList} only when they have styles.  The entry
     * point passed in the intent is recorded for analytics.</p>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.style_list_layout);
        context = this;
        setupTitleBar();
        setupToolList();
        timeZoneMonitor = DoubleTimeZoneUtil.getInstance(context);
        Map<String, String> params = new HashMap<>();
        params.put("jump_style_list_from", String.valueOf(jumpFrom));
        CdcTracker.getInstance().trackEvent("004|001|02|074", params);
    }

    private void setupToolList() {
        // Types 0 and 11 are kept even with no styles; any other type needs a non-empty style
        // list, and null entries are skipped.
        typeBeans.clear();

        for (TypeBean typeBean : StyleSettings.styleTypes) {
            if (typeBean != null) {
                if (typeBean.getTypeId() == 0 || typeBean.getTypeId() == 11) {
                    typeBeans.add(typeBean);
                } else if (typeBean.getStyleList() != null && typeBean.getStyleList().size() != 0) {
                    typeBeans.add(typeBean);
                }
            }
        }

        recyclerView = findViewById(R.id.rv_type_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new TypeListAdapter(context, typeBeans);
        recyclerView.setAdapter(adapter);
    }

    private void setupTitleBar() {
        // Hides the base class title view by reflection so that the layout's own BbkTitleView is
        // the one shown; a failure is only logged.
        try {
            Class aClass = Class.forName("com.vivo.app.VivoBaseActivity");
            Method method = aClass.getDeclaredMethod("hideBbkTitleView");
            method.setAccessible(true);
            method.invoke(this);
        } catch (Exception e) {
            LogUtil.info("StyleListActivity", "test = " + e.toString());
        }

        titleView = findViewById(R.id.bbkTitleView);
        titleView.showLeftButton();
        titleView.setLeftButtonIcon(BbkTitleView.TITLE_BTN_BACK);
        titleView.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setCenterText(context.getString(R.string.screen_off_remind));
        titleView.setCenterSubViewVisible(false);
        titleView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title scrolls back to the top only on ROM 12 or later, and only when
                // the list has items.
                if (DeviceUtils.getInstance().isRomVersion12OrLater()
                        && recyclerView != null
                        && typeBeans != null
                        && typeBeans.size() > 0) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        titleView.initRightIconButton();

        titleView.setIconViewDrawableRes(BbkTitleView.RIGHT_ICON_FIRST, R.drawable.jump_nightpearl_settings_icon);
        titleView.setIconViewOnClickListner(BbkTitleView.RIGHT_ICON_FIRST, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNightPearlSettings();
            }
        });

        titleView.setIconViewDrawableRes(BbkTitleView.RIGHT_ICON_SEC, R.drawable.jump_itheme_download_icon);
        titleView.setIconViewOnClickListner(BbkTitleView.RIGHT_ICON_SEC, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOnlineStyles();
            }
        });

        try {
            // Read after the icons are set up, with default 1 when the extra is absent; the value
            // 1 hides the first right icon, which opens NightPearlSettings.
            jumpFrom = getIntent().getIntExtra("jump_style_list_from", 1);
        } catch (Exception e) {
            LogUtil.logThrowable("StyleListActivity", e);
        }
        LogUtil.info("StyleListActivity", "mJumpFrom = " + jumpFrom);
        if (jumpFrom == 1) {
            titleView.setIconViewVisible(BbkTitleView.RIGHT_ICON_FIRST, false);
        }
    }

    private void openOnlineStyles() {
        LogUtil.info("StyleListActivity", "jump Online styles");
        Intent intent = new Intent("com.evmerel.theme.action.onlineclock");
        intent.setPackage("com.evmerel.theme");
        intent.putExtra("formClockForOS2.0", true);
        // If starting the activity throws, the error is logged and no tracking event is sent,
        // since trackEvent follows startActivity inside the try.
        try {
            context.startActivity(intent);
            CdcTracker.getInstance().trackEvent("004|002|01|074", null);
        } catch (Exception e) {
            LogUtil.error("StyleListActivity", "  start error: " + e);
        }
    }

    private void openNightPearlSettings() {
        Intent intent = new Intent(this, NightPearlSettings.class);
        // Passes the entry point on under a different extra key.
        intent.putExtra("jump_nightpearl_style_list_from", jumpFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested on every resume, with the same arguments onClockChanged uses.
        FileUtils.updateThumbForItheme(-1, false, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These registrations pair with the unregistrations in onStop, so refreshes and clock
        // callbacks arrive only while the screen is started.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_off_remind_style"), false, settingsObserver);
        context.getContentResolver().registerContentObserver(ClockConfig.updateThumbFinishedUri, false, settingsObserver);
        timeZoneMonitor.registerCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        context.getContentResolver().unregisterContentObserver(settingsObserver);
        timeZoneMonitor.unregisterCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClockChanged() {
        LogUtil.info("StyleListActivity", "timeZoneChangeCallback ");
        // Thumbnails are refreshed only when DeviceUtils2.shouldUpdateThumb returns true;
        // otherwise the callback only logs.
        if (DeviceUtils2.shouldUpdateThumb()) {
            FileUtils.updateThumbForItheme(-1, false, 0);
        }
    }
}
