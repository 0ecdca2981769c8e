/*
 * Shows the privacy preferences loaded from R.xml.privacy_settings in a RecyclerView built from a
 * custom layout. Its only listener opens SupplementPrivacyStatementActivity when the supplement
 * statement entry is clicked.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceRecyclerViewAccessibilityDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.LogUtil;

public class PrivacySettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    private Preference supplementStatementPref;

    private Context context;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        LogUtil.debug("PrivacySettingsFragment", "onCreatePreferences");
        context = getContext();
        setPreferencesFromResource(R.xml.privacy_settings, rootKey);

        // Assumes the XML defines this key; the listener is attached right after it is found.
        supplementStatementPref = findPreference("supplement_privacy_statement");
        supplementStatementPref.setOnPreferenceClickListener(this);
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        final Context context = getContext();
        PackageManager pm = context.getPackageManager();
        boolean isAutomotive = pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE);
        RecyclerView recyclerView;
        // On automotive devices a recycler_view that the parent already holds is reused instead of
        // inflating a second one.
        if (isAutomotive) {
            recyclerView = parent.findViewById(R.id.recycler_view);
            if (recyclerView != null) {
                return recyclerView;
            }
        }

        // With attachToRoot true, inflate returns parent itself, so the lookup below searches the
        // parent for the newly added recycler_view.
        View view =
                inflater.inflate(R.layout.vivo_preference_recyclerview, parent, true);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(onCreateLayoutManager());
        // Adds the accessibility delegate that the default preference RecyclerView would otherwise
        // get, since this one comes from a custom layout.
        recyclerView.setAccessibilityDelegateCompat(new PreferenceRecyclerViewAccessibilityDelegate(recyclerView));
        return recyclerView;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtil.debug("PrivacySettingsFragment", "onPreferenceClick");
        // Matches by identity against the stored preference, so clicks on any other preference do
        // nothing here.
        if (preference == supplementStatementPref) {
            Intent intent = new Intent(context, SupplementPrivacyStatementActivity.class);
            context.startActivity(intent);
        }
        return false;
    }
}
