/*
 * Extends the platform SearchIndexableData with the display texts that a search row needs: the
 * title, on and off summaries, entries, keywords and screen title.
 */
package com.vivo.nightpearl.search;

import android.content.Context;
import android.provider.SearchIndexableData;

public class SearchableItem extends SearchIndexableData {

    public String title;
    public String summaryOn;
    public String summaryOff;
    public String entries;
    public String keywords;
    public String screenTitle;

    public SearchableItem(Context context) {
        super(context);
    }
}
