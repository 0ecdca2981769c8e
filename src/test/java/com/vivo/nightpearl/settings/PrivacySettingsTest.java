/*
 * Opens the privacy settings activity and clicks the supplement statement preference in its hosted
 * fragment. Through the application's record of started activities, it checks that the statement
 * activity was the one requested. It then builds that activity from the same intent and checks
 * that the agree state starts at 0 and the agree button is visible. After the button is clicked,
 * the agree state must be 1.
 */
package com.vivo.nightpearl.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The settings open the privacy screen; its supplement statement is agreed to there. */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    @Test
    public void agreeingToTheSupplementStatementStoresTheAgreement() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacySettings.class);
        PrivacySettings privacy = Robolectric.buildActivity(PrivacySettings.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) privacy.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        fragment.findPreference("supplement_privacy_statement").performClick();
        // Robolectric does not start the activity; it records the intent, and this returns the
        // next one recorded on the application.
        Intent statementIntent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SupplementPrivacyStatementActivity.class.getName(),
                statementIntent.getComponent().getClassName());

        // Building the activity from the captured intent hands it whatever extras the privacy
        // screen put in the intent.
        SupplementPrivacyStatementActivity statement = Robolectric
                .buildActivity(SupplementPrivacyStatementActivity.class, statementIntent).setup().get();
        assertEquals(0, SettingsUtils.getPermissionStatementAgreeState(statement));
        View agree = statement.findViewById(R.id.privacy_agree_button);
        assertEquals(View.VISIBLE, agree.getVisibility());
        agree.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, SettingsUtils.getPermissionStatementAgreeState(statement));
    }
}
