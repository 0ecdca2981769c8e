/*
 * An ArrayAdapter over the CharSequence entries of a list preference that keeps the context and a
 * LayoutInflater for subclasses building custom rows.
 */
package d2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

/**
 * List adapter over the entries of a list preference. Subclasses build their rows in getView
 * with the inflater and context kept here; getItem(position) is the entry text.
 */
public class BaseArrayAdapter extends ArrayAdapter<CharSequence> {
    protected final Context context;
    protected final LayoutInflater inflater;

    public BaseArrayAdapter(Context context, CharSequence[] entries) {
        // Resource 0 gives ArrayAdapter no row layout of its own, so rows come from a subclass's
        // getView.
        super(context, 0, entries);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}
