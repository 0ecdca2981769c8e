/*
 * Search contract: a SearchSource returns SearchableItem lists for a context and a first-search
 * flag.
 */
package com.vivo.search;

import android.content.Context;

import com.vivo.nightpearl.search.SearchableItem;

import java.util.List;

public interface SearchContract {

    interface SearchSource {
        List<SearchableItem> search(Context context, boolean isFirstSearch);
    }
}
