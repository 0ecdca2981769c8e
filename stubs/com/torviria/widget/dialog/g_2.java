/*
 * Stand-in for the vendor widget dialog builder (com.torviria.widget.dialog, obfuscated name
 * g_2). Members as the app calls them: r/s title (resource / text), k message, o positive button,
 * m/n negative button (resource / text), F single-choice list of show-mode rows, a() create.
 * The style argument of the constructor picks a vendor dialog look; this replacement uses the
 * default AlertDialog look for every style.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import items.ShowModeItem;

public class g_2 {
    private final Context context;
    private final int style;
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private List<ShowModeItem> items;
    private DialogInterface.OnClickListener itemListener;

    public g_2(Context context, int style) {
        this.context = context;
        this.style = style;
    }

    public g_2 r(int titleRes) {
        this.title = context.getText(titleRes);
        return this;
    }

    public g_2 s(CharSequence title) {
        this.title = title;
        return this;
    }

    public g_2 k(CharSequence message) {
        this.message = message;
        return this;
    }

    public g_2 o(int textRes, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getText(textRes);
        this.positiveListener = listener;
        return this;
    }

    public g_2 m(int textRes, DialogInterface.OnClickListener listener) {
        return n(context.getText(textRes), listener);
    }

    public g_2 n(CharSequence text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /** Rows to choose one from; listener gets the index of the tapped row. */
    public g_2 F(List<ShowModeItem> items, DialogInterface.OnClickListener listener) {
        this.items = new ArrayList<>(items);
        this.itemListener = listener;
        return this;
    }

    public f_2 a() {
        final f_2 dialog = new f_2(context);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        if (items != null) {
            ListView listView = new ListView(context);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ArrayAdapter<ShowModeItem>(context,
                    android.R.layout.simple_list_item_single_choice, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(position, convertView, parent);
                    ShowModeItem item = getItem(position);
                    view.setText(item.getSummary() == null ? item.getTitle()
                            : item.getTitle() + "\n" + item.getSummary());
                    return view;
                }
            });
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    listView.setItemChecked(i, true);
                }
            }
            listView.setOnItemClickListener((parent, view, position, id) -> {
                if (itemListener != null) {
                    itemListener.onClick(dialog, position);
                }
            });
            dialog.setView(listView);
        }
        return dialog;
    }
}
