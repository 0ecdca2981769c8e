/*
 * Settings screen that hosts DeskCalendarFragment under a VToolbar on a black window.
 * attachBaseContext forces night mode and may override the display density before the base context
 * is attached. onCreate chooses a bottom-padding inset handler based on navigation mode and API
 * level. It adds the fragment only on a fresh start and makes a toolbar tap scroll the fragment to
 * the top. It also reports an event carrying the current desk calendar style id.
 */
package com.vivo.nightpearl.settings;

import com.vivo.nightpearl.utils.LogUtil;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.util.HashMap;
import java.util.Map;

import m1.DensityManager;

import n1.DeskCalendarReporter;

public class DeskCalendarActivity extends AppCompatActivity {

    private VToolbar toolbar;

    private void initToolbar() {
        toolbar = findViewById(R.id.vToolBar);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationOnClickListener(v -> {
            onNavigateBack(v);
        });
    }

    private void onNavigateBack(View view) {
        // Goes straight to the default back handling, closing this activity.
        super.onBackPressed();
    }

    /**
     * Pads the bottom by the system-bar inset taken from the insets themselves. It returns them
     * unconsumed so child views still receive them.
     */
    private static WindowInsetsCompat applyBottomInsetPadding(View view,
       WindowInsetsCompat windowInsetsCompat) {
        view.setPadding( 0, 0, 0, windowInsetsCompat
            .getInsets(WindowInsetsCompat.Type.systemBars())
            .bottom);
        return windowInsetsCompat;
    }

    /**
     * Takes the height from DeviceUtils rather than from the insets. Padding is reset to 0 when
     * the bar is hidden, so an earlier bottom padding does not linger.
     */
    private WindowInsetsCompat applyNavigationInsetPadding(View view,
        WindowInsetsCompat windowInsetsCompat) {
        if (DeviceUtils.isNavigationBarShown(DeskCalendarActivity.this)) {
            view.setPaddingRelative(0, 0, 0,
                DeviceUtils.getNavigationBarHeight(DeskCalendarActivity.this));
        } else {
            view.setPaddingRelative(0, 0, 0, 0);
        }
        return windowInsetsCompat;
    }

    @Override
    protected void attachBaseContext(Context context) {
        LogUtil.info("DeskCalendarActivity", "attachBaseContext");
        try {
            // Value 2 is AppCompat's MODE_NIGHT_YES, forcing the dark theme for this activity.
            getDelegate().setLocalNightMode(2);
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // Override the density when a different one is configured
            int originDensity = DensityManager.getStandardDensityDpi(0);
            // The override applies only when the current density differs. For example, a current
            // 480 with a standard 440 sets densityDpi to 440. It must run before
            // super.attachBaseContext, since applyOverrideConfiguration fails once resources are
            // in use.
            if (originDensity != -1 && metrics.densityDpi != originDensity) {
                config.densityDpi = originDensity;
                applyOverrideConfiguration(config);
            }
        } catch (Exception e) {
            LogUtil.error("DeskCalendarActivity", "e : " + e.getMessage());
        }
        super.attachBaseContext(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.getInstance().setupActivity(this);
        setContentView(R.layout.activity_desk_calendar);
        // Only navigation mode 0 on API 35 or later uses the system-bar inset. Every other case
        // pads by the navigation bar height.
        if(SettingsUtils.getNavigationMode() == 0 && Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root),
                (v, insets) -> applyBottomInsetPadding(v, insets));
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root),
                (v, insets) -> applyNavigationInsetPadding(v, insets));
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        initToolbar();
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            DeskCalendarFragment fragmet = new DeskCalendarFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.settings_container,fragmet).commit();
            if (toolbar != null) {
                toolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scrolls the fragment instance created in this onCreate call.
                        fragmet.scrollToTop();
                    }
                });
            }
        }
        // Runs on every onCreate, including recreations, sending the style id as text under
        // desk_clockstyle.
        Map<String, String> imports = new HashMap<>();
        imports.put("desk_clockstyle", String.valueOf(SettingsUtils.getDeskCalendarStyleId(getApplicationContext())));
        DeskCalendarReporter.getInstance().report("A788|4|1|7",imports);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the activity instead of going back through the fragment
        // stack.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
