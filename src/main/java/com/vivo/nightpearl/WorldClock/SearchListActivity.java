/*
 * Lets the user search cities and returns the chosen one to the calling activity through
 * setResult. onCreate picks one of two data paths from CityManager.isMultipleClockFrameUsed: an
 * in-memory City list shown by CityListAdapter, or a TimeProviderHelp cursor shown by
 * CityCursorAdapter. useCityList keeps every later search and click on that same path. Each query
 * change or submit replaces the adapter's data and switches between the list and a no-match
 * message. A row click sends back the time zone plus a city id or order name and finishes, while
 * the cancel view finishes without a result.
 */
package com.vivo.nightpearl.WorldClock;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.vivo.cityTimeHelper.TimeProviderHelp;
import com.vivo.framework.timezone.City;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.CityManager;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.List;
import java.util.Locale;

public class SearchListActivity extends ListActivity implements View.OnClickListener{

    private static final String TAG = SearchListActivity.class.getSimpleName();
    private WorldClockSearchView searchView;
    private EditText searchEditText;
    private CityCursorAdapter cityCursorAdapter;
    private TextView cancelView;
    private Cursor cursor = null;
    private TextView noMatchView;
    private CityListAdapter cityListAdapter;
    private List<City> cityList;
    private String defaultLanguage = "zh";

    /**
     * Set once in onCreate; it decides which adapter, search method and click branch are used for
     * the life of the activity.
     */
    private boolean useCityList = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.world_time_search);

        View decor = getWindow().getDecorView();
        if (DeviceUtils.getInstance().isNightModeUsed(this)) {
            // We want to change tint color to white again.
            decor.setSystemUiVisibility(Integer.MIN_VALUE);
        } else {
            decor.setSystemUiVisibility(Integer.MIN_VALUE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        noMatchView = findViewById(R.id.tv_no_match_city);
        searchView = findViewById(R.id.wcsv_search_view);
        searchEditText = searchView.getEditText();
        searchEditText.setSingleLine(true);
        //控制EditText最大输入长度为256
        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(256)});
        cancelView = findViewById(R.id.tv_cancel);
        String language = Locale.getDefault().getLanguage();
        // Bengali, Tamil, Malayalam, Filipino and Odia get a 13dip cancel label, while other
        // languages keep the size from the layout.
        if (language.equals("bn")){
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }else if (language.equals("ta") || language.equals("ml")){
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }else if (language.equals("fil") || language.equals("or")) {
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
        useCityList = CityManager.isMultipleClockFrameUsed();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                LogUtil.info(TAG, "setOnQueryTextListener");
                // Blank or whitespace-only submissions are ignored, while onQueryTextChange
                // searches on every edit, including an empty query.
                if(s.trim().length() > 0) {
                    if (useCityList) {
                        searchCityList(s);
                    } else {
                        searchCursor(s);
                    }
                }
                // Returning true marks the submission as handled, so SearchView does not run its
                // default submit action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                LogUtil.info(TAG, "setOnQueryTextListener");
                if (useCityList) {
                    searchCityList(s);
                } else {
                    searchCursor(s);
                }
                return true;
            }
        });
        cancelView.setOnClickListener(this);
        TextView title = findViewById(R.id.text_not_use);
        title.requestFocus();

        if (useCityList) {
            cityList = CityManager.getInstance().getCityList();
            LogUtil.debug(TAG, "oncreate mCityList = " + CityManager.getInstance().getCityList().size());
            cityListAdapter = new CityListAdapter(cityList, this);
            getListView().setAdapter(cityListAdapter);
            cityListAdapter.notifyDataSetChanged();
        } else {
            // The adapter is created without a cursor and then given the full list for the current
            // language, which keeps the adapter's cursor in step with the field that onDestroy
            // closes.
            cityCursorAdapter = new CityCursorAdapter(this, null, R.layout.world_time_city_list_search_list);
            getListView().setAdapter(cityCursorAdapter);
            cursor = TimeProviderHelp.getInstance(this).queryCurrentLanguage();
            cityCursorAdapter.changeCursor(cursor);
        }

    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (v instanceof SearchListItem) {
            hideSoftInput();
            if (useCityList) {
                Intent intent = new Intent();
                // Indexing cityList by position matches the rows because searchCityList hands this
                // same list to the adapter.
                City city = cityList.get(position);
                // A null entry still finishes the activity, but without setting a result.
                if (city != null) {
                    intent.putExtra("timezone", CityManager.getInstance().getTimezoneId(city.getCityID()));
                    intent.putExtra("city_id", city.getCityID());
                    setResult(20190528, intent);
                }
                finish();
            } else {
                Cursor c = null;
                // This path queries again by the order name stored on the row instead of reading
                // the adapter's cursor, and it finishes only if that query returns a row.
                String orderName = ((SearchListItem) v).getOrderName();
                try {
                    c = TimeProviderHelp.getInstance(this).queryByOrderName(orderName);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        Intent intent = new Intent();
                        intent.putExtra("ordername", c.getString(c.getColumnIndex("ordername")));
                        intent.putExtra("timezone", c.getString(c.getColumnIndex("timezone")));
                        setResult(20190528, intent);
                        finish();
                    }
                } catch (Exception e) {
                    LogUtil.logThrowable(TAG, e);
                } finally {
                     // The lookup cursor is closed here whether a row was found, none was found or
                     // an exception was thrown.
                     if (c != null) {
                         c.close();
                     }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        // Only the cancel view is given this listener, so closing the keyboard and finishing
        // leaves the caller without a result.
        hideSoftInput();
        finish();
    }

    private void searchCursor(String content){
        try {
            // Each new cursor replaces the previous one through changeCursor, which closes the old
            // cursor, so onDestroy has just the latest one to close.
            cursor = TimeProviderHelp.getInstance(this).searchCities(content);
        } catch (Exception e){
            // A failed search is retried with a fixed query string so the adapter still gets a
            // cursor.
            cursor = TimeProviderHelp.getInstance(this).searchCities("###");
        }

        // A null cursor is not treated as no match, so the list stays visible.
        if (cursor != null && cursor.getCount() == 0){
            noMatchView.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        }else{
            noMatchView.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
        cityCursorAdapter.changeCursor(cursor);
    }

    private void searchCityList(String key) {
        if (cityList != null) {
            cityList.clear();
        }
        cityList = CityManager.getInstance().searchCities(key);
        LogUtil.info(TAG, "getResultFrameSolution " + cityList.size() + "  " + key);
        // An empty result hides the list and shows the no-match message, and any other result
        // shows the list.
        if (cityList != null && cityList.size() == 0){
            noMatchView.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        }else{
            noMatchView.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
        }
        cityListAdapter.setCityList(cityList);
        // setCityList only swaps the reference, so this call is what redraws the rows.
        cityListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null){
            cursor.close();
        }
    }

    private void hideSoftInput(){
        InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }
}
