/*
 * Adapts a city cursor to list rows: each row is inflated from the layout id given at
 * construction, and when that id is the search-list layout and the row is a SearchListItem,
 * bindView passes columns 4, 3, 1 and 0 to SearchListItem.bind as name, time zone id, order name
 * and city id.
 */
package com.vivo.nightpearl.WorldClock;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.vivo.nightpearl.R;

public class CityCursorAdapter extends CursorAdapter {

    private static final String TAG = "a";
    private LayoutInflater inflater;
    private int layoutId;
    private Context context;



    public CityCursorAdapter(Context context, Cursor c,int layoutId) {
        // FLAG_REGISTER_CONTENT_OBSERVER makes the adapter listen for content changes on its
        // current cursor, which may start as null and be supplied later through changeCursor.
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        inflater=LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.context = context;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(layoutId,parent,false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if(layoutId==R.layout.world_time_city_list_search_list){
            if (view instanceof SearchListItem) {
                SearchListItem item=(SearchListItem)view;
                String timeZoneId = cursor.getString(3);
                String orderName = cursor.getString(1);
                item.bind(cursor.getString(4), timeZoneId, orderName, cursor.getInt(0));
            }
        }

    }


}
