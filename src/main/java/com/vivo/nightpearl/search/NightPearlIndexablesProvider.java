/*
 * Supplies this app's settings entries to the platform settings search as raw indexable rows.
 * queryRawData gathers SearchableItem lists from the settings screens' search providers. It then
 * copies each item's fields into one MatrixCursor row, following the column order of
 * INDEXABLES_RAW_COLUMNS. XML resources and non-indexable keys are not supplied.
 */
package com.vivo.nightpearl.search;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexablesContract;
import android.provider.SearchIndexablesProvider;
import android.util.ArraySet;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.settings.DoubleScreenNightPearlSettings;
import com.vivo.nightpearl.settings.NightPearlSettings;
import com.vivo.nightpearl.utils.PrefsUtils;

import java.util.Collection;
import java.util.List;

public class NightPearlIndexablesProvider extends SearchIndexablesProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to set up; returning true reports the provider as loaded.
        return true;
    }

    private static final Collection<String> excludedKeys = new ArraySet<>();

    static {
        excludedKeys.add(null);
        excludedKeys.add("");
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        final MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);
        List<SearchableItem> indexables = null;

        // On models that PrefsUtils reports as supported, the double-screen settings items come
        // first, and the main settings items are appended to that same list when it is non-empty.
        // Otherwise only the main settings items are used.
        if (PrefsUtils.isSupportedModel()) {
            List<SearchableItem> indexables2 = DoubleScreenNightPearlSettings.SEARCH_INDEX_PROVIDER.search(getContext(), true);
            List<SearchableItem> indexables1 = NightPearlSettings.SEARCH_PROVIDER.search(getContext(), true);
            indexables = indexables2;
            if (indexables2 != null && indexables2.size() > 0) {
                indexables2.addAll(indexables1);
            }
        } else {
            List<SearchableItem> indexables2 = NightPearlSettings.SEARCH_PROVIDER.search(getContext(), true);
            indexables = indexables2;
        }

        // A null list yields an empty cursor rather than null.
        if (indexables == null) {
            return cursor;
        }

        for (SearchableItem si : indexables) {
            // Each row array is sized to the contract's column list, and the indexes below follow
            // that column order.
            final Object[] ref = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];

            // 本应用自身的条目与其他条目使用不同的首列值
            if (si.title.equals(AODApplication.getAppContext().getString(R.string.package_name))) {
                ref[0] = -2505;
            } else {
                ref[0] = -2350;
            }
            ref[1] = si.title;
            ref[2] = si.summaryOn;
            ref[3] = si.summaryOff;
            ref[4] = si.entries;
            ref[5] = si.keywords;
            ref[6] = si.screenTitle;
            ref[7] = si.className;
            ref[8] = si.iconResId;

            ref[9] = si.intentAction;
            ref[10] = si.intentTargetPackage;
            ref[11] = si.intentTargetClass;
            ref[12] = si.key;
            ref[13] = si.userId;
            // The last two columns get the constants 0 and null rather than item data.
            ref[14] = 0;
            ref[15] = null;

            cursor.addRow(ref);
        }
        return cursor;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        // Both XML resources and non-indexable keys return null instead of a cursor.
        return null;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        return null;
    }
}
