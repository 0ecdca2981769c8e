/*
 * Plain holder for one row of the show-mode dialog, filled through setters. Fields start as null
 * and false, so an item nobody has set has no icon, title or summary and is not selected; no value
 * is checked.
 */
package items;

import android.graphics.drawable.Drawable;

/**
 * One row of the show-mode choice dialog: an optional icon, the mode's title, an optional
 * summary under it, and whether it is the mode in use.
 */
public class ShowModeItem {
    private Drawable icon;
    private String title;
    private String summary;
    private boolean selected;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
