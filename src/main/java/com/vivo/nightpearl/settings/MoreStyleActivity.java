/*
 * Shows a three-column grid of styles related to the style id passed in the "style_id" extra, and
 * hands the adapter the style currently stored for display 0 so it can mark it. While the activity
 * is started, content observers on the screen_off_remind_style system setting and on
 * ClockConfig.updateThumbFinishedUri redraw the grid when either changes. Thumbnails are
 * regenerated through FileUtils.updateThumbForItheme on every resume and on time-zone changes
 * whenever DeviceUtils2.shouldUpdateThumb agrees. onStart needs timeZoneMonitor, which onCreate
 * sets only after the grid has been built without an exception.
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
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.decoration.TopSpacingDecoration;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.StyleSettings;

import java.util.ArrayList;
import java.util.List;

public class MoreStyleActivity extends VivoBaseActivity implements DoubleTimeZoneUtil.ClockListener {
    /**
     * Defaults to ClockConfig.defaultStyleId when the launching intent has no "style_id" extra.
     */
    private int styleId = ClockConfig.defaultStyleId;
    private Context context;
    private RecyclerView recyclerView;
    private MoreStyleListAdapter adapter;
    private Intent intent;
    private int currentStyleId = ClockConfig.defaultStyleId;
    private DoubleTimeZoneUtil timeZoneMonitor;
    private List<Integer> styleIds = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_style);
        context = this;
        intent = this.getIntent();
        // Any exception during setup is caught and logged, not rethrown.
        try {
            styleId = intent.getIntExtra("style_id", ClockConfig.defaultStyleId);
            currentStyleId = SettingsUtils.getScreenOffRemindStyle(getApplicationContext(), 0);
            initAll();
            timeZoneMonitor = DoubleTimeZoneUtil.getInstance(context);
        }catch (Exception e) {
            LogUtil.logThrowable("MoreStyleActivity", e);
        }
    }

    private void initAll() {
        initTitleBar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        styleIds.clear();
        // The related ids come from StyleSettings and replace the cleared list, so the adapter
        // gets exactly that list.
        styleIds = StyleSettings.getRelatedStyles(styleId);
        recyclerView = findViewById(R.id.rv_type_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        adapter = new MoreStyleListAdapter(context, styleIds, currentStyleId);
        recyclerView.addItemDecoration(new TopSpacingDecoration(context));
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(10);
    }

    private void initTitleBar() {
        // The title comes from StyleSettings.getTypeTitle for the requested style, not from the
        // manifest label.
        setTitle(StyleSettings.getTypeTitle(context, styleId));
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button leftButton = getTitleLeftButton();
        // Passes the back button to DeviceUtils.setNightMode with mode 0.
        DeviceUtils.getInstance().setNightMode(leftButton, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so thumbnails are refreshed again when the user comes back from
        // another screen.
        FileUtils.updateThumbForItheme(-1, false, 0);
    }

    /**
     * Only redraws the grid; it doesn't re-read currentStyleId or the list of related ids.
     */
    private ContentObserver styleObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            LogUtil.info("MoreStyleActivity", "onChange " + uri);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Both URIs share one observer, and notifications for their descendants aren't delivered
        // because notifyForDescendants is false.
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor("screen_off_remind_style"), false, styleObserver);
        context.getContentResolver().registerContentObserver(ClockConfig.updateThumbFinishedUri, false, styleObserver);
        timeZoneMonitor.registerCallback(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters the observer from both URIs in one call, matching the two registrations in
        // onStart.
        context.getContentResolver().unregisterContentObserver(styleObserver);
        timeZoneMonitor.unregisterCallback(this);
    }

    @Override
    public void onClockChanged() {
        LogUtil.info("MoreStyleActivity", "timeZoneChangeCallback ");
        // Unlike onResume, this path only rebuilds thumbnails when DeviceUtils2.shouldUpdateThumb
        // returns true.
        if(DeviceUtils2.shouldUpdateThumb()){
            FileUtils.updateThumbForItheme(-1, false, 0);
        }
    }
}
