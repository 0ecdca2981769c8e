/*
 * Feeds a list of City objects to a ListView, showing each city's display name and GMT offset as
 * text produced by CityManager. Rows are inflated from the search-list layout and recycled through
 * a CityViewHolder kept in the view's tag, so findViewById runs once per inflated row. setCityList
 * swaps the list without refreshing the view, so callers follow it with notifyDataSetChanged.
 */
package com.vivo.nightpearl.WorldClock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vivo.framework.timezone.City;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.CityManager;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private Context context;

    List<City> cityList;

    public CityListAdapter(List<City> cityList, Context context){
        this.cityList = cityList;
        this.context = context;
    }

    public void setCityList(List<City> cityList){
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (cityList != null){
            return cityList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot in the current list rather than a
        // particular city.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.world_time_city_list_search_list, parent, false);
            viewHolder = new CityViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CityViewHolder) convertView.getTag();
        }

        // Positions at or beyond the list's size leave the row's text as it was.
        if (cityList != null && position < cityList.size()) {
            viewHolder.nameView.setText(CityManager.getInstance().getCityDisplayName(cityList.get(position)));
            viewHolder.timezoneView.setText(CityManager.getInstance().getGmtOffset(cityList.get(position)));
        }

        return convertView;
    }

    class CityViewHolder {
        private TextView nameView;
        private TextView timezoneView;

        CityViewHolder(View v) {
            nameView = v.findViewById(R.id.tv_city_name);
            timezoneView = v.findViewById(R.id.tv_city_timezone);
        }
    }
}
