/*
 * Backs a RecyclerView of settings rows built from QuickAccessItem entries, where each item's view
 * type picks one of four layouts. Type 0 is an app row with a checkbox, types 1 and 4 are switch
 * rows sharing one layout, type 2 is a quick tool with an order badge, and type 3 is a tool row in
 * the sort list. onBindViewHolder fills each row from its item, except that switch rows read their
 * on/off state from system settings. Clicks on types 0, 1, 2 and 4 call the OnItemActionListener
 * given to setListener with the bound position. moveItem swaps two entries in the same list that
 * getItems returns.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.util.FtFeature;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BbkMoveBoolButton;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.Bean.QuickAccessItem;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickAccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference. The
     * caller therefore sees moveItem's swaps.
     */
    private List<QuickAccessItem> items = new ArrayList<>();
    private OnItemActionListener listener;

    public QuickAccessAdapter(Context context, List<QuickAccessItem> items) {
        this.context = context;
        this.items = items;
    }

    public List<QuickAccessItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 3 and type 4 each map to a layout, and any other type gets a null holder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_notification_item, parent, false);
            return new NotificationViewHolder(view);
        } else if (viewType == 1||viewType==4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.jovi_notification_item, parent, false);
            return new NotificationToggleViewHolder(view);
        } else if(viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.quick_tool_item, parent, false);
            return new QuickToolViewHolder(view);
        } else if(viewType == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.quick_tool_sort_item, parent, false);
            return new QuickToolSortViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null holder, as created for an unknown type, is skipped before the item is read.
        if (holder == null){
            return;
        }
        // A null entry leaves the row unbound.
        final QuickAccessItem item = items.get(position);
        if (item != null){
            LogUtil.info("QuickAccessAdapter",
                    "onBindViewHolder" + item.getViewType() + item.getPackageName() + item.getSelectedState());
            if (item.getViewType() == 0) {
                final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                notificationViewHolder.name.setText(item.getAppName());

                // State 1 shows an enabled, checked box, and state 2 an enabled, empty one. Any
                // other value disables the box and greys the name.
                int selectedState = item.getSelectedState();
                if (selectedState==1) {
                    notificationViewHolder.checkBox.setEnabled(true);
                    notificationViewHolder.checkBox.setChecked(true);
                    notificationViewHolder.name.setTextColor(context.getColor(R.color.common_text_color_black));
                } else if (selectedState==2) {
                    notificationViewHolder.checkBox.setEnabled(true);
                    notificationViewHolder.checkBox.setChecked(false);
                    notificationViewHolder.name.setTextColor(context.getColor(R.color.common_text_color_black));
                } else {
                    notificationViewHolder.checkBox.setEnabled(false);
                    notificationViewHolder.checkBox.setChecked(false);
                    notificationViewHolder.name.setTextColor(context.getColor(R.color.jovi_summary_color));
                }

                // A row tap flips the checkbox on screen before the listener runs, so the change
                // shows even before the item's state is updated. The listener gets the position
                // captured at bind time.
                notificationViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (notificationViewHolder.checkBox.isChecked()) {
                            notificationViewHolder.checkBox.setChecked(false);
                        } else {
                            notificationViewHolder.checkBox.setChecked(true);
                        }
                        listener.onItemClick(position);
                    }
                });
            } else if (item.getViewType() == 1){
                NotificationToggleViewHolder notificationViewHolder = (NotificationToggleViewHolder) holder;
                notificationViewHolder.title.setText(item.getAppName());
                // A setting value of 1 shows the switch as on; any other value shows it as off.
                int state = SettingsUtils.getNotificationJoviSwitchState(context);
                if (1 == state){
                    notificationViewHolder.switchButton.setChecked(true);
                } else {
                    notificationViewHolder.switchButton.setChecked(false);
                }
                notificationViewHolder.summary.setText(item.getSummary());
                // Moving the switch either way reports the same position, so the listener decides
                // what the change means.
                notificationViewHolder.switchButton.setOnBBKCheckedChangeListener(new BbkMoveBoolButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(BbkMoveBoolButton arg0, boolean isChecked) {
                        listener.onItemClick(position);
                    }
                });
            }else if(item.getViewType() == 4){
                NotificationToggleViewHolder viewHolder=(NotificationToggleViewHolder)holder;
                viewHolder.title.setText(item.getAppName());
                // Type 4 takes its state from a boolean setting instead of an int.
                boolean ischecked = SettingsUtils.isSuperXNightpearlNotificationOn(context);
                viewHolder.switchButton.setChecked(ischecked);
                viewHolder.summary.setText(item.getSummary());
                viewHolder.switchButton.setOnBBKCheckedChangeListener((arg0, isChecked) -> listener.onItemClick(position));
            }else if(item.getViewType() == 2){
                final QuickToolViewHolder quickToolViewHolder = (QuickToolViewHolder) holder;
                quickToolViewHolder.name.setText(item.getAppName());
                quickToolViewHolder.icon.setImageResource(item.getIconId());
                int selectedState = item.getSelectedState();
                // The badge shows the order number only for a selected item with orderNumber above
                // 0. For example, state 1 with order 3 shows "3", but state 1 with order 0 skips
                // both branches and is drawn as disabled.
                if (selectedState == 1 && item.getOrderNumber() > 0) {
                    // selected
                    if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                        quickToolViewHolder.selectedBadge.setBackgroundResource(R.drawable.quick_tool_selected_circle_os11);
                    } else {
                        quickToolViewHolder.selectedBadge.setBackgroundResource(R.drawable.quick_tool_selected_circle);
                    }
                    // Appending to "" makes the number text; setText(int) would treat it as a
                    // resource id.
                    quickToolViewHolder.selectedBadge.setText(""+item.getOrderNumber());
                    quickToolViewHolder.name.setTextColor(context.getColor(R.color.common_text_color_black));
                } else if (selectedState == 2) {
                    // no be selected
                    if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                        quickToolViewHolder.selectedBadge.setBackgroundResource(R.drawable.quick_tool_can_clicked_circle_os11);
                    } else {
                        quickToolViewHolder.selectedBadge.setBackgroundResource(R.drawable.quick_tool_can_clicked_circle);
                    }
                    // The badge text is cleared so that a recycled row does not keep an old
                    // number.
                    quickToolViewHolder.selectedBadge.setText("");
                    quickToolViewHolder.name.setTextColor(context.getColor(R.color.common_text_color_black));
                }else {
                    // disable
                    if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                        quickToolViewHolder.selectedBadge.setBackgroundResource(R.drawable.quick_tool_canot_clicked_circle_os11);
                    } else {
                        quickToolViewHolder.selectedBadge.setBackgroundResource(R.drawable.quick_tool_canot_clicked_circle);
                    }
                    quickToolViewHolder.selectedBadge.setText("");
                    quickToolViewHolder.name.setTextColor(context.getColor(R.color.jovi_summary_color));
                }

                // The tap handler is set for every state, including disabled, so the listener has
                // to ignore taps it should not act on.
                quickToolViewHolder.toolLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtil.info("QuickAccessAdapter", "toolLayout is clicked");
                        listener.onItemClick(position);
                    }
                });
            }else if(item.getViewType() == 3){
                // Sort rows show only the icon and name and get no click handler here.
                QuickToolSortViewHolder holder1 = (QuickToolSortViewHolder) holder;
                holder1.icon.setImageResource(item.getIconId());
                holder1.name.setText(item.getAppName());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This is the value that onCreateViewHolder maps to a layout.
        return items.get(position).getViewType();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox checkBox;
        RelativeLayout layout;

        NotificationViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_notification_name);
            checkBox = itemView.findViewById(R.id.notification_selected_icon);
            layout = itemView.findViewById(R.id.notification_item_layout);
        }
    }

    static class QuickToolViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name, selectedBadge;
        RelativeLayout toolLayout;

        QuickToolViewHolder(View itemView) {
            super(itemView);
            toolLayout = itemView.findViewById(R.id.tool_layout);
            selectedBadge = (TextView) itemView.findViewById(R.id.tv_tool_selected);
            icon = itemView.findViewById(R.id.iv_tool_icon);
            name = itemView.findViewById(R.id.tv_tool_name);
        }
    }

    static class NotificationToggleViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView summary;
        BbkMoveBoolButton switchButton;

        NotificationToggleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.selected_button);
            summary = itemView.findViewById(R.id.tv_summary);
        }
    }

    static class QuickToolSortViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        QuickToolSortViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_quick_tool_icon);
            name = itemView.findViewById(R.id.tv_quick_tool_name);
            // On Android 9 or later, when the platform reports the night mode feature, the icon
            // goes to setNightMode with 0. Any exception is logged, so the holder is still built.
            if (DeviceUtils.getInstance().isAndroid9OrLater()) {
                if (FtFeature.isFeatureSupport("vivo.software.nightmode")) {
                    try {
                        DeviceUtils.getInstance().setNightMode(icon, 0);
                    } catch (Exception e) {
                        LogUtil.error("QuickAccessAdapter", "e:"+e);
                    }
                }
            }
        }
    }

    /**
     * Receives the adapter position of the row that was tapped or switched.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);
    }

    public List<QuickAccessItem> moveItem(int sourcePos, int destPos) {
        // Collections.swap exchanges only the two entries and throws for an out-of-range index.
        // For example, moving 0 to 2 in [A, B, C] gives [C, B, A].
        Collections.swap(items, sourcePos, destPos);
        notifyItemMoved(sourcePos, destPos);
        // Returns the adapter's own list, not a copy.
        return items;
    }

}
