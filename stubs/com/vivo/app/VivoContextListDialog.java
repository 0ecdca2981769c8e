/*
 * Stand-in for the vendor ROM's com.vivo.app.VivoContextListDialog (a context-menu style dialog that
 * lists text items), which is not in the public Android SDK. It shows the given items in a ListView
 * and reports a tap to the item click listener; a subclass may set its own content view instead.
 */
package com.vivo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class VivoContextListDialog extends Dialog {
    private final List<String> mItems;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public VivoContextListDialog(Context context, List<String> items) {
        super(context);
        mItems = items;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mItems == null) {
            return;
        }
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_1, mItems));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position,
                    long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setContentView(listView);
    }
}
