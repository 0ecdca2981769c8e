/*
 * Builds the cells of a month calendar grid from a list of CalendarItemBean entries, drawing each
 * as a date, a weekday heading or a blank according to the item's type. getView inflates
 * calendar_item only for a new cell. It caches the three child views and the layout's original
 * text size in a holder stored as the view's tag, so recycled cells skip the lookups. Because
 * cells are reused, each date branch sets every visibility, colour, size and weight it relies on.
 * Any exception during binding is logged and the cell is returned as far as it got.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.nightpearl.Bean.CalendarItemBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.util.ArrayList;

public class CalendarViewAdapter extends BaseAdapter {
    /**
     * The list is held by reference, so changes the caller makes to it show up the next time the
     * grid is redrawn.
     */
    private ArrayList<CalendarItemBean> items;
    private Context context;

    public CalendarViewAdapter(ArrayList<CalendarItemBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        if (null != items) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // A null list or a position past the end returns a new empty bean, so this method never
        // returns null.
        if (null != items && position < items.size()) {
            return items.get(position);
        }else {
            return new CalendarItemBean();
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow positions and are not tied to particular
        // items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarViewHolder holder = null;
        // This is a new cell. It is inflated without attaching; the parent only supplies layout
        // params.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
            holder = new CalendarViewHolder();
            holder.dayText = (TextView) convertView.findViewById(R.id.day_textView);
            holder.dayLabel = (ImageView) convertView.findViewById(R.id.day_label);
            holder.eventLabel = (ImageView) convertView.findViewById(R.id.event_label);
            holder.dayText.setTypeface(FontUtils.typeface);
            // Records the layout's text size in pixels before any bind changes it. Non-today dates
            // return to this size after a recycled today cell was enlarged to 20sp.
            holder.dayTextSize = holder.dayText.getTextSize();
            convertView.setTag(holder);
        } else {
            // This is a recycled cell, so the holder saved by setTag is reused.
            holder = (CalendarViewHolder) convertView.getTag();
        }
        // The paint belongs to dayText, so setFakeBoldText below changes how this TextView draws.
        TextPaint paint = holder.dayText.getPaint();
        try {
            if (null != items) {
                LogUtil.debug("CalendarViewAdapter", "getView start size="+items.size()+" positon="+position);
                // A position past the end leaves the recycled cell exactly as it was.
                if (position < items.size()) {
                    // type 0: day item, 1: week name item, -1: blank item
                    if (items.get(position).getType() == 0) {
                        // show date type item
                        holder.dayText.setVisibility(View.VISIBLE);
                        // Appending "" turns the int day into text; setText(int) would treat the
                        // number as a string resource id.
                        holder.dayText.setText(items.get(position).getDay() + "");
                        // Today is marked with a label image and 20sp bold text. On a weekday it
                        // uses the white label and white text; on a weekend it uses the blue label
                        // and blue text. setTextSize(float) is in sp.
                        if (items.get(position).isToday()
                                && !items.get(position).isWeekend()) {
                            holder.dayLabel.setImageResource(R.drawable.calendar_today_label_white);
                            holder.dayLabel.setVisibility(View.VISIBLE);
                            holder.dayText.setTextColor(context.getColor(R.color.white));
                            holder.dayText.setTextSize(20.0F);
                            paint.setFakeBoldText(true);
                        } else if (items.get(position).isToday()
                                && items.get(position).isWeekend()) {
                            holder.dayLabel.setImageResource(R.drawable.calendar_today_label_blue);
                            holder.dayLabel.setVisibility(View.VISIBLE);
                            holder.dayText.setTextColor(context.getColor(R.color.blue));
                            holder.dayText.setTextSize(20.0F);
                            paint.setFakeBoldText(true);
                        } else if (!items.get(position).isToday() && items.get(position).isWeekend()) {
                            holder.dayText.setTextColor(context.getColor(R.color.blue));
                            holder.dayLabel.setVisibility(View.INVISIBLE);
                            holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.dayTextSize);
                            paint.setFakeBoldText(false);
                        } else {
                            holder.dayText.setTextColor(context.getColor(R.color.gray));
                            holder.dayLabel.setVisibility(View.INVISIBLE);
                            holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.dayTextSize);
                            paint.setFakeBoldText(false);
                        }

                        // The event marker uses GONE when there is no event, so it takes no space.
                        if (items.get(position).isHasEvent()){
                            holder.eventLabel.setVisibility(View.VISIBLE);
                        }else {
                            holder.eventLabel.setVisibility(View.GONE);
                        }

                    } else if (items.get(position).getType() == 1) {
                        // show week name type item
                        holder.dayLabel.setVisibility(View.GONE);
                        holder.dayText.setVisibility(View.VISIBLE);
                        holder.dayText.setText(items.get(position).getWeekName());
                        // The dimension resource already resolves to pixels, hence COMPLEX_UNIT_PX
                        // rather than sp.
                        holder.dayText.setGravity(Gravity.CENTER_VERTICAL);
                        holder.dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                context.getResources().getDimension(R.dimen.calendar_style_week_name_size));
                        // Weekend headings use the same blue as weekend dates, and other headings
                        // use gray.
                        if (items.get(position).isWeekend()){
                            holder.dayText.setTextColor(context.getColor(R.color.blue));
                        }else {
                            holder.dayText.setTextColor(context.getColor(R.color.gray));
                        }
                    } else if (items.get(position).getType() == -1) {
                        // A blank item (type -1) hides all three views. The cell is still
                        // returned, so it still fills its grid slot and later columns stay
                        // aligned.
                        holder.dayLabel.setVisibility(View.GONE);
                        holder.dayText.setVisibility(View.GONE);
                        holder.eventLabel.setVisibility(View.GONE);
                    }

                    LogUtil.debug("CalendarViewAdapter", "getView end size="+items.size()+" positon="+position);
                }
            }
        } catch (Exception e) {
            // The exception is logged, not rethrown, so one bad item cannot stop the grid from
            // drawing.
            LogUtil.logThrowable("CalendarViewAdapter", e);
        }
        return convertView;
    }

    class CalendarViewHolder {
        TextView dayText;
        ImageView dayLabel;
        ImageView eventLabel;
        /**
         * Pixel text size read from the freshly inflated layout. It is the value non-today dates
         * restore.
         */
        float dayTextSize;
    }
}
