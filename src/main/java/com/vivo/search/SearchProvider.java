/*
 * SearchSource implementation; search ignores both arguments and returns null rather than a list.
 */
package com.vivo.search;

import android.content.Context;

import com.vivo.nightpearl.search.SearchableItem;

import java.util.List;

public class SearchProvider implements SearchContract.SearchSource {
    @Override
    public List<SearchableItem> search(Context context, boolean isFirstSearch) {
        return null;
    }
}
