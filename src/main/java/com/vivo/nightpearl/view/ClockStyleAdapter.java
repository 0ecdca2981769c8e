/*
 * Shows the clock styles in a RecyclerView as titled sections, using each ClockStyleItem's type as
 * its view type: 0 and 1 are section titles and 2 is a thumbnail. Both title types use the same
 * layout, but type 1 gets a top margin that separates it from the section above. A thumbnail row
 * loads a PNG named after the style id from a picture directory, shows the name, and marks the
 * selected style and which screen uses it. Taps on a thumbnail call the listener given to
 * setOnStyleClickListener, so it needs to be set before any thumbnail can be tapped.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ClockStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, held by reference.
     */
    private List<ClockStyleItem> clockStyles = new ArrayList<>();
    private OnStyleClickListener listener;

    /**
     * Receives the adapter position of the tapped thumbnail.
     */
    public interface OnStyleClickListener {
        void onStyleClick(int position);
    }

    public ClockStyleAdapter(Context context, List<ClockStyleItem> clockStyles) {
        this.clockStyles = clockStyles;
        this.context = context;
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.clock_style_list_title, viewGroup, false);
            return new TitleViewHolder(view);
        } else if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.clock_style_list_title, viewGroup, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the 50 is not scaled for density. These new params
            // replace the inflated ones, so width and height become wrap_content.
            layoutParams.setMargins(0,50,0,0);
            view.setLayoutParams(layoutParams);
            return new TitleViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.style_thumb_item, viewGroup, false);
            return new ThumbViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only type 2 is drawn as a thumbnail. Types 0 and 1 both fall to the title branch.
        if (clockStyles.get(position).getType() == 2) {
            //2表示item
            ClockStyleItem item = clockStyles.get(position);
            ThumbViewHolder tviewHolder = (ThumbViewHolder) holder;

            int styleId = item.getId();

            String picDir;
            // The picture directory comes from FileUtils when it reports support, otherwise from a
            // fixed path.
            boolean fileSupported = FileUtils.isAodSupported();
            if (fileSupported) {
                picDir = FileUtils.getPicturesDir();
            } else {
                picDir = "/mnt/sdcard/.NightPearl/";
            }

            // The id is appended straight after the directory, so picDir must end with a
            // separator. For example, id 712 gives picDir + "712.png".
            Uri thumbUri = Uri.parse(picDir + styleId + ".png");
            tviewHolder.thumbImage.setImageURI(thumbUri);
            tviewHolder.nameText.setText(item.getName());
            // Only the selected style shows the check mark and a screen flag. screenType 1 shows
            // the front-screen text, 2 the back-screen text, and any other value hides the flag
            // with INVISIBLE so the row keeps its layout.
            if (item.isSelected()) {
                tviewHolder.checkedIcon.setVisibility(View.VISIBLE);
                if (item.getScreenType() == 1) {
                    tviewHolder.flagText.setVisibility(View.VISIBLE);
                    tviewHolder.flagText.setText(context.getString(R.string.front_screen));
                } else if (item.getScreenType() == 2) {
                    tviewHolder.flagText.setVisibility(View.VISIBLE);
                    tviewHolder.flagText.setText(context.getString(R.string.back_screen));
                } else {
                    tviewHolder.flagText.setVisibility(View.INVISIBLE);
                }
            } else {
                tviewHolder.checkedIcon.setVisibility(View.INVISIBLE);
                tviewHolder.flagText.setVisibility(View.INVISIBLE);
            }
            // A new click listener is set on each bind and captures the position as it was at bind
            // time.
            tviewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStyleClick(position);
                }
            });
        } else {
            //其余类型表示标题
            ClockStyleItem item = clockStyles.get(position);
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            // Title and number are both Strings, so they are shown as plain text rather than
            // looked up as resource ids.
            titleViewHolder.titleName.setText(item.getTitle());

            titleViewHolder.titleNumber.setText(item.getNumber());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // This value picks the layout in onCreateViewHolder.
        return clockStyles.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return clockStyles.size();
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView titleTag, titleName, titleNumber;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleTag = itemView.findViewById(R.id.clock_title_tag);
            titleName = (TextView) itemView.findViewById(R.id.clock_title_name);
            titleNumber = (TextView) itemView.findViewById(R.id.clock_title_number);
        }
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbImage, checkedIcon;
        TextView  nameText, flagText;
        ThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.imageView);
            flagText = (TextView) itemView.findViewById(R.id.tv_thumb_flag);
            checkedIcon = (ImageView) itemView.findViewById(R.id.iv_checked);
            nameText = itemView.findViewById(R.id.clock_name);
        }
    }
}
