/*
 * Hosts the privacy settings page: a toolbar with a back action above a container that onCreate
 * fills with PrivacySettingsFragment. It installs a window-insets listener on the root view that
 * pads the bottom edge, choosing between system-bar insets and DeviceUtils' navigation-bar height.
 * onDestroy asks WindowManagerGlobal to trim memory.
 */
package com.vivo.nightpearl.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import com.vivo.nightpearl.utils.LogUtil;

public class PrivacySettings extends AppCompatActivity {

    private void initToolbar() {
        // The navigation click returns through the activity's default back handling rather than
        // calling finish directly.
        VToolbar toolbar = findViewById(R.id.vToolBar);
        toolbar.setTitle(getString(R.string.privacy));
        toolbar.setNavigationIcon(3859);
        toolbar.setTitleDividerVisibility(true);
        toolbar.setNavigationOnClickListener(v -> goBack(v));
    }

    private void goBack(View v) {
        super.onBackPressed();
    }

    /**
     * Pads only the bottom by the system-bar inset and returns the insets unconsumed, so child
     * views still receive them.
     */
    private static WindowInsetsCompat applyBottomInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(0, 0, 0, bars.bottom);
        return insets;
    }

    /**
     * Uses DeviceUtils' navigation-bar height rather than the insets, and resets the padding to 0
     * when no bar is shown.
     */
    private WindowInsetsCompat applyRelativeInsets(View view, WindowInsetsCompat insets) {
        if (DeviceUtils.isNavigationBarShown(this)) {
            view.setPaddingRelative(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));
        } else {
            view.setPaddingRelative(0, 0, 0, 0);
        }
        return insets;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("PrivacySettings", "onCreate");
        DeviceUtils.getInstance().setupActivity(this);

        setContentView(R.layout.privacy_settings_container);
        // The system-bar inset path is used only when the navigation mode reads 0 on SDK 35 or
        // later; all other cases use the navigation-bar height path.
        if (SettingsUtils.getNavigationMode() == 0 && Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.root),
                    (v, insets) -> applyBottomInsets(v, insets));
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.root),
                    (v, insets) -> applyRelativeInsets(v, insets));
        }
        initToolbar();

        // replace rather than add keeps only one fragment in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings_container, new PrivacySettingsFragment())
                .commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug("PrivacySettings", "onDestroy");
        // Trims caches whenever an activity is destroyed.
        try {
            // Wrapped in try so that a failure of this platform call only logs and does not escape
            // onDestroy.
            int level = TRIM_MEMORY_COMPLETE;
            WindowManagerGlobal.getInstance().trimMemory(level);
        } catch (Exception e) {
            LogUtil.error("PrivacySettings", "onDestroy trim error " + e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();

        // Handle the back button - finish the activity
        if (menuId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
