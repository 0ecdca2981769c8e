/*
 * Builds the settings screen on first creation. The layout is set, the toolbar gets its title and
 * a back arrow, and a NightPearlSettingsFragment is placed in the container. The toolbar reaches
 * the fragment only through the tap listener made here. After a recreation the fragment manager
 * restores the fragment and no new one is added.
 */
package com.vivo.nightpearl.settings;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;

/**
 * Host of the newer settings screen, NightPearlSettingsFragment, as DeskCalendarActivity hosts
 * DeskCalendarFragment: the vendor toolbar (vToolBar, which the fragment looks up for its title
 * divider) over the fragment's list in settings_container. A tap on the toolbar scrolls the list
 * back to the top. The fragment reads the "jump_nightpearl_style_list_from" extra of this
 * activity's intent.
 */
public class NightPearlSettingsActivity extends AppCompatActivity {
    private static final String TAG = "NightPearlSettingsActivity";

    private VToolbar toolbar;

    private void initToolbar() {
        // Must run after setContentView, since vToolBar is looked up in that layout.
        toolbar = findViewById(R.id.vToolBar);
        toolbar.setTitle(getString(R.string.screen_off_remind));
        toolbar.setNavigationIcon(VToolbar.NAVIGATION_ICON_BACK);
        // The back arrow acts like the system back key, so it goes through onBackPressed rather
        // than calling finish directly.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate");
        DeviceUtils.getInstance().setupActivity(this);
        setContentView(R.layout.activity_night_pearl_settings);
        initToolbar();
        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            NightPearlSettingsFragment fragment = new NightPearlSettingsFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, fragment).commit();
            // The listener captures the fragment created just above, which is why it is set up
            // only in this branch.
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.scrollToTop();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home item closes the screen outright, while the VToolbar back arrow goes
        // through onBackPressed instead.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
