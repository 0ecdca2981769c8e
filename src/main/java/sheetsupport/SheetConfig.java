package sheetsupport;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * What a VBottomSheet is built from: title parts, header buttons, content and footer. The sheet's
 * setters fill it; setupContent reads it.
 */
public class SheetConfig {
    public String title;
    public String description;
    public String handlebarDescription;
    public Drawable imageDrawable;
    public int imageResId;
    public View titleView;
    public View contentView;
    public ViewGroup.LayoutParams contentLayoutParams;
    public View footerView;
    public Drawable mainButtonDrawable;
    public int mainButtonResId;
    public View.OnClickListener mainButtonListener;
    public Drawable secondaryButtonDrawable;
    public int secondaryButtonResId;
    public View.OnClickListener secondaryButtonListener;
}
