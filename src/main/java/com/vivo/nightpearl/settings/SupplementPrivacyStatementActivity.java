/*
 * Shows a supplementary privacy statement screen where the user can grant or revoke the
 * permission-statement agreement that SettingsUtils stores. onCreate installs a window-insets
 * listener, loads the stored agreement into permissionGranted, builds the toolbar, and then calls
 * init to find the views and fill in their text. updatePermissionButtons keeps one of the
 * agree/disagree buttons visible along with a matching tip. onClick stores the new state,
 * refreshes the buttons, and then either notifies PrivacyAgreementHandler or, on revocation, may
 * reset the clock style. context is assigned in onCreate before init, and both init and onClick
 * read it.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.PrefsUtils;
import utils.PrivacyAgreementHandler;
import com.vivo.nightpearl.utils.DateTimeUtils;

import com.vivo.nightpearl.utils.LogUtil;

import com.vivo.nightpearl.ClockConfig;

public class SupplementPrivacyStatementActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "SupplementPrivacyStatementActivity";
    /**
     * Read once in onCreate and used only for the first button state; later clicks change the
     * views directly and leave this field as it was.
     */
    private boolean permissionGranted = false;
    private VButton agreeButton;
    private VButton disagreeButton;
    private TextView tipView;
    private Context context;
    private TextView dateView;
    private TextView contentView;

    private void setupToolbar() {
        VToolbar vToolbar = findViewById(R.id.vToolBar);
        vToolbar.setTitle(getString(R.string.supplement_privacy_statement));
        vToolbar.setNavigationIcon(3859);
        vToolbar.setTitleDividerVisibility(true);
        // The toolbar arrow goes through onBackPressed, while the options-menu home item calls
        // finish directly.
        vToolbar.setNavigationOnClickListener(SupplementPrivacyStatementActivity.this::onNavigationClick);
    }

    private void init() {
        LogUtil.debug(TAG, "init");
        agreeButton = findViewById(R.id.privacy_agree_button);
        disagreeButton = findViewById(R.id.privacy_disagree_button);
        tipView = findViewById(R.id.tv_privacy_statement_tip);
        dateView = findViewById(R.id.tv_privacy_statement_date);
        contentView = findViewById(R.id.tv_privacy_statement_content);
        // The date is built from fixed arguments, so the shown date does not depend on the current
        // time.
        dateView.setText(context.getResources().getString(R.string.privacy_statement_date,
                DateTimeUtils.formatDate(2020, 9, 1)));
        // When DeviceUtils.isMaterialYou is true, the link text is wrapped in a highlight span
        // before it is inserted into the content string; otherwise the plain link text is
        // inserted.
        if (DeviceUtils.isMaterialYou(this.context)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ClockConfig.getPrivacyStatementLinkText());
            // The span runs from 0 to the link text's length, so it covers the whole link text,
            // and INCLUSIVE_INCLUSIVE extends it over text inserted at either edge.
            spannableStringBuilder.setSpan(ColorUtils.getHighlightSpan(this.context), 0,
                    ClockConfig.getPrivacyStatementLinkText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            contentView.setText(context.getResources().getString(R.string.privacy_statement_content_correct, spannableStringBuilder));
        } else {
            contentView.setText(context.getResources().getString(R.string.privacy_statement_content_correct, ClockConfig.getPrivacyStatementLinkText()));
        }
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        // This call must come after the findViewById calls above, because it reads disagreeButton,
        // agreeButton and tipView.
        updatePermissionButtons(permissionGranted);
    }

    private void onNavigationClick(View view) {
        super.onBackPressed();
    }

    /**
     * Sets the bottom padding to the system-bar bottom inset and zeroes the other three sides; the
     * insets are returned unconsumed.
     */
    private static WindowInsetsCompat applyBottomInset(View view, WindowInsetsCompat insets) {
        view.setPadding(0, 0, 0, insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom);
        return insets;
    }

    /**
     * Uses the navigation-bar height from DeviceUtils rather than the insets, and resets the
     * padding to zero when the bar is hidden so old padding does not remain.
     */
    private WindowInsetsCompat applyRelativeInset(View view, WindowInsetsCompat insets) {
        if (DeviceUtils.isNavigationBarShown(this)) {
            view.setPaddingRelative(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));
        } else {
            view.setPaddingRelative(0, 0, 0, 0);
        }
        return insets;
    }

    /**
     * When granted, only the disagree button shows so the user can revoke; otherwise only the
     * agree button shows.
     */
    private void updatePermissionButtons(boolean isHavePermission) {
        if (isHavePermission) {
            disagreeButton.setVisibility(View.VISIBLE);
            agreeButton.setVisibility(View.GONE);
            tipView.setText(context.getString(R.string.privacy_statement_have_permission));
        } else {
            disagreeButton.setVisibility(View.GONE);
            agreeButton.setVisibility(View.VISIBLE);
            tipView.setText(context.getString(R.string.privacy_statement_request_permission));
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.debug(TAG, "onClick");
        // Any click that is not from agreeButton counts as disagree; only the two buttons register
        // this listener.
        if (v == agreeButton) {
            // The agreement is stored as 1 on agree and as 0 on disagree.
            SettingsUtils.setPermissionStatementAgreeState(context, 1);
            updatePermissionButtons(true);
            PrivacyAgreementHandler.getInstance().onAgreed();
        } else {
            SettingsUtils.setPermissionStatementAgreeState(context, 0);
            updatePermissionButtons(false);
            // On revocation, if the stored screen-off remind style id equals 311, the clock style
            // is set to ClockConfig.defaultStyleId; any other style id is left unchanged.
            int styleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
            if (styleId == 311) {
                int n = ClockConfig.defaultStyleId;
                SettingsUtils.setClockStyle(context, n, 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the activity setup is applied before the layout is
        // inflated.
        DeviceUtils.getInstance().setupActivity(this);
        setContentView(R.layout.activity_supplement_privacy_statement);
        context = this;
        // With navigation mode 0 on API 35 or higher, the root is padded from the system-bar
        // insets; in every other case it is padded from DeviceUtils' navigation-bar check.
        if (SettingsUtils.getNavigationMode() == 0 && Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.nightpearl_settings_preview_root),
                    (v, insets) -> applyBottomInset(v, insets));
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.nightpearl_settings_preview_root),
                    (v, insets) -> applyRelativeInset(v, insets));
        }
        permissionGranted = SettingsUtils.isPermissionStatementAgreed(context);
        setupToolbar();
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home item closes the activity and reports the event as handled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
