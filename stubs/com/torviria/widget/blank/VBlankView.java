/*
 * Stand-in for the vendor widget VBlankView (com.torviria.widget.blank), the ROM's "nothing to
 * show" page: a message with a retry button and a button to the network settings. This
 * replacement builds the same three parts from plain views; the texts are fixed English ones.
 */
package com.torviria.widget.blank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VBlankView extends LinearLayout {
    private final TextView messageView;
    private final Button retryButton;
    private final Button settingsButton;

    public VBlankView(Context context) {
        this(context, null);
    }

    public VBlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText("Could not load. Check the network and try again.");
        retryButton = new Button(context);
        retryButton.setText("Retry");
        settingsButton = new Button(context);
        settingsButton.setText("Network settings");
        addView(messageView);
        addView(retryButton);
        addView(settingsButton);
    }

    /**
     * First listener: the retry button; second: the network settings button. A null leaves that
     * button without a listener.
     */
    public void setButtonClickListeners(View.OnClickListener retry, View.OnClickListener settings) {
        retryButton.setOnClickListener(retry);
        settingsButton.setOnClickListener(settings);
    }

    /** Shows the page. */
    public void showBlankView() {
        setVisibility(VISIBLE);
    }
}
