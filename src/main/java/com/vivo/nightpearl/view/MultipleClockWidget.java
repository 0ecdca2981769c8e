/*
 * Lays out up to four clock faces in a relative grid, plus an add button that opens a city picker.
 * A caller passes a list to setClockBeans, which keeps it and calls relayout. relayout clears all
 * children and re-adds the first N clocks for the list size N, choosing margins and whether the
 * add button appears from the mode field. The first slot always shows the device's local time
 * zone. Slots two to four show list entries one to three, and each has a delete callback that
 * removes its entry from that same list, notifies change listeners and lays out again. refresh
 * only redraws the clocks already placed.
 */
package com.vivo.nightpearl.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.nightpearl.Bean.ClockWidgetBean;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.CityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class MultipleClockWidget extends RelativeLayout {

    /**
     * Held by reference, not copied, so deletions made by the clock callbacks also change the
     * caller's list. Its size picks the layout, but entry 0 is never shown, because the first slot
     * uses localBean instead; only entries 1 to 3 reach a clock. Stays null until setClockBeans
     * gets a non-null list, and relayout and refresh do nothing until then.
     */
    private List<ClockWidgetBean> clockBeans;

    /**
     * Built once in initViews with id "-1" and the default time zone id read at that moment, so
     * this instance does not pick up a later change of the device time zone.
     */
    private ClockWidgetBean localBean;

    /**
     * 0 gives the spaced grid with the add button in the free cell for one to three clocks;
     * relayout treats any other value as the overlapping layout. setMode only stores it, so it
     * takes effect at the next relayout.
     */
    private int mode = 0;

    /**
     * Notified after a delete callback has removed an entry from clockBeans and before the views
     * are rebuilt; setClockBeans does not notify them. Duplicates are not filtered, so a listener
     * added twice runs twice.
     */
    private List<OnChangeListener> changeListeners = new ArrayList<>();

    /**
     * The four clock views are created once and reused; relayout only detaches and reattaches
     * them, so a bean set on a clock stays there while that clock is not shown.
     */
    private ClockWidget firstClock;

    private ClockWidget secondClock;

    private ClockWidget thirdClock;

    private ClockWidget fourthClock;

    /**
     * Shared palette pushed to every clock; starts as plain white and is replaced only by
     * setColors with an array of at most three entries.
     */
    private int[] colors = {Color.WHITE};

    /**
     * relayout attaches this only when a free cell is shown: in mode 0 for one to three clocks,
     * otherwise only for a single clock.
     */
    private ImageView addButton;

    private static final String TAG = "MultipleClockWidget";

    private Context context;

    public MultipleClockWidget(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MultipleClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MultipleClockWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public MultipleClockWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    /**
     * Called from every constructor after context is stored, since each ClockWidget and the add
     * button are built from that context. It creates the views but adds none of them, so nothing
     * is shown until setClockBeans triggers relayout.
     */
    private void initViews() {
        localBean = new ClockWidgetBean();
        localBean.setId("-1");
        localBean.setTimezoneId(TimeZone.getDefault().getID());
        firstClock = new ClockWidget(context);
        // Ids 1 to 4 are the anchors that relayout names in its END_OF and BELOW rules, so
        // changing them would detach those rules from their clocks.
        firstClock.setId(1);
        firstClock.setColors(colors);
        // The local clock gets no delete listener and its buttons stay hidden, so the first slot
        // cannot be removed.
        firstClock.setButtonsVisible(false);
        secondClock = new ClockWidget(context);
        secondClock.setId(2);
        secondClock.setColors(colors);
        secondClock.addDeleteListener(new ClockWidget.DeleteListener() {
            @Override
            public void onDelete() {
                // The size check keeps the index valid. With three entries [A, B, C], removing
                // index 1 leaves [A, C]; the listeners run, and relayout switches to the two-clock
                // layout with C now in the second slot.
                if (clockBeans != null && clockBeans.size() > 1) {
                    clockBeans.remove(1);
                    for (OnChangeListener changeListener : changeListeners) {
                        changeListener.onChanged();
                    }
                    // Listeners run before the rebuild, so they see the shortened list while the
                    // old views are still attached.
                    relayout();
                }
            }
        });
        thirdClock = new ClockWidget(context);
        thirdClock.setId(3);
        thirdClock.setColors(colors);
        thirdClock.addDeleteListener(new ClockWidget.DeleteListener() {
            @Override
            public void onDelete() {
                if (clockBeans != null && clockBeans.size() > 2) {
                    // Removes index 2, the entry this third slot shows; a fourth entry, if any,
                    // shifts down and appears in this slot after relayout.
                    clockBeans.remove(2);
                    for (OnChangeListener changeListener : changeListeners) {
                        changeListener.onChanged();
                    }
                    relayout();
                }
            }
        });
        fourthClock = new ClockWidget(context);
        fourthClock.setId(4);
        fourthClock.setColors(colors);
        fourthClock.addDeleteListener(new ClockWidget.DeleteListener() {
            @Override
            public void onDelete() {
                if (clockBeans != null && clockBeans.size() > 3) {
                    // Index 3 is the last slot, so nothing shifts, and relayout drops to the
                    // three-clock layout.
                    clockBeans.remove(3);
                    for (OnChangeListener changeListener : changeListeners) {
                        changeListener.onChanged();
                    }
                    relayout();
                }
            }
        });
        addButton = new ImageView(context);
        addButton.setImageResource(R.drawable.add_more_city);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the picker; this class never adds the chosen city itself, so new
                // entries reach it only through a later setClockBeans call.
                CityManager.startCityPicker(context, 0);
            }
        });
    }

    /**
     * Rebuilds the children from scratch for list sizes 1 to 4. A null or empty list returns
     * early, and a size above 4 matches no case, so the current children stay. Synchronized on
     * this view, the same lock setClockBeans already holds when it calls in.
     */
    private synchronized void relayout() {
        if (clockBeans == null || clockBeans.size() <= 0) {
            return;
        }
        int size = clockBeans.size();
        // Delete buttons on slots two to four are switched on for every rebuild. The overlapping
        // branches switch them off again for the clocks they place, so only mode 0 shows them.
        secondClock.setButtonsVisible(true);
        thirdClock.setButtonsVisible(true);
        fourthClock.setButtonsVisible(true);
        // Any mode other than 0 uses the overlapping margin layout without the add button for 2 or 3 clocks
        switch (size) {
            case 1:
                removeAllViews();
                if (mode != 0) {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // RelativeLayout adds an anchor's end margin when placing a view END_OF it, so
                    // this -10 dp end margin pulls the next view 10 dp into this clock. In the
                    // two-clock branch the second clock also has a -10 dp start margin, so the
                    // pair overlaps by 20 dp.
                    params.setMargins(DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0));
                    addView(firstClock, params);

                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.setMargins(DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 20), DimensUtils.dipToPx(context, 10));
                    // Its own start margin is 0 here, so only the clock's -10 dp end margin sets
                    // the 10 dp overlap.
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(addButton, params1);
                } else {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    addView(firstClock, params);
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.setMargins(DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 10));
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(addButton, params1);
                }
                break;
            case 2:
                removeAllViews();
                if (mode != 0) {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0));
                    addView(firstClock, params);

                    secondClock.setBean(clockBeans.get(1));
                    secondClock.setButtonsVisible(false);
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.setMargins(DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0));
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(secondClock, params1);
                } else {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    addView(firstClock, params);

                    secondClock.setBean(clockBeans.get(1));
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(secondClock, params1);

                    LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // With no END_OF rule, the button starts a new row below clock 1 at the start
                    // edge, shifted in by the 85 dp start margin.
                    params2.setMargins(DimensUtils.dipToPx(context, 85), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 85), DimensUtils.dipToPx(context, 10));
                    params2.addRule(RelativeLayout.BELOW, 1);
                    addView(addButton, params2);
                }
                break;
            case 3:
                removeAllViews();
                if (mode != 0) {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0));
                    addView(firstClock, params);

                    secondClock.setBean(clockBeans.get(1));
                    secondClock.setButtonsVisible(false);
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.setMargins(DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0));
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(secondClock, params1);

                    thirdClock.setBean(clockBeans.get(2));
                    thirdClock.setButtonsVisible(false);
                    LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The third clock starts the second row below clock 1, shifted in by a 75 dp
                    // start margin instead of sitting under the first column.
                    params2.setMargins(DimensUtils.dipToPx(context, 75), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, 75), DimensUtils.dipToPx(context, 0));
                    params2.addRule(RelativeLayout.BELOW, 1);
                    addView(thirdClock, params2);
                } else {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    addView(firstClock, params);
                    secondClock.setBean(clockBeans.get(1));
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(secondClock, params1);
                    thirdClock.setBean(clockBeans.get(2));
                    LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.BELOW, 1);
                    addView(thirdClock, params2);
                    LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params3.setMargins(DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 10));
                    params3.addRule(RelativeLayout.END_OF, 1);
                    // Both rules put the add button in the remaining grid cell: to the end of
                    // clock 1 and below it, under the second clock.
                    params3.addRule(RelativeLayout.BELOW, 1);
                    addView(addButton, params3);
                }
                break;
            // Four clocks fill the two-by-two grid, so neither mode adds the add button.
            case 4:
                removeAllViews();
                if (mode != 0) {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0));
                    addView(firstClock, params);
                    secondClock.setBean(clockBeans.get(1));
                    secondClock.setButtonsVisible(false);
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.setMargins(DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0));
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(secondClock, params1);
                    thirdClock.setBean(clockBeans.get(2));
                    thirdClock.setButtonsVisible(false);
                    // The lower row mirrors the upper one: the third clock gets the first clock's
                    // 10 dp start and -10 dp end margins, and the fourth gets the second's, so the
                    // lower pair overlaps like the upper pair.
                    LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.BELOW, 1);
                    params2.setMargins(DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0));
                    addView(thirdClock, params2);
                    fourthClock.setBean(clockBeans.get(3));
                    fourthClock.setButtonsVisible(false);
                    LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // Anchored below clock 2 and to the end of clock 3, which fills the grid's
                    // lower end cell.
                    params3.addRule(RelativeLayout.BELOW, 2);
                    params3.addRule(RelativeLayout.END_OF, 3);
                    params3.setMargins(DimensUtils.dipToPx(context, -10), DimensUtils.dipToPx(context, 0), DimensUtils.dipToPx(context, 10), DimensUtils.dipToPx(context, 0));
                    addView(fourthClock, params3);
                } else {
                    firstClock.setBean(localBean);
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    addView(firstClock, params);
                    secondClock.setBean(clockBeans.get(1));
                    LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params1.addRule(RelativeLayout.END_OF, 1);
                    addView(secondClock, params1);
                    thirdClock.setBean(clockBeans.get(2));
                    LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.BELOW, 1);
                    addView(thirdClock, params2);
                    fourthClock.setBean(clockBeans.get(3));
                    LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params3.addRule(RelativeLayout.BELOW, 2);
                    params3.addRule(RelativeLayout.END_OF, 3);
                    addView(fourthClock, params3);
                }
                break;
        }
    }

    /**
     * Redraws, from the first slot up, the clocks that relayout placed for the current list size,
     * and changes no layout. A null or empty list, or more than four entries, redraws nothing.
     */
    public void refresh() {
        if (clockBeans != null && clockBeans.size() > 0) {
            int size = clockBeans.size();
            switch (size) {
                case 1:
                    firstClock.updateView();
                    break;
                case 2:
                    firstClock.updateView();
                    secondClock.updateView();
                    break;
                case 3:
                    firstClock.updateView();
                    secondClock.updateView();
                    thirdClock.updateView();
                    break;
                case 4:
                    firstClock.updateView();
                    secondClock.updateView();
                    thirdClock.updateView();
                    fourthClock.updateView();
                    break;
            }
        }
    }

    /**
     * A null list is ignored, keeping the previous list and layout. Any non-null list replaces the
     * stored reference; for an empty one, relayout returns early and leaves the old views
     * attached.
     */
    public synchronized void setClockBeans(List<ClockWidgetBean> clockBeans) {
        if (clockBeans != null) {
            this.clockBeans = clockBeans;
            relayout();
        }
    }

    /**
     * Does not relayout; the new mode shows only after the next setClockBeans call or delete.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Null and arrays longer than three entries are ignored. Accepted arrays go to all four clocks
     * at once, including detached ones, so a clock that relayout shows later already has them.
     */
    public void setColors(int[] colors) {
        if (colors != null && colors.length >= 0 && colors.length <= 3) {
            this.colors = colors;
            firstClock.setColors(colors);
            secondClock.setColors(colors);
            thirdClock.setColors(colors);
            fourthClock.setColors(colors);
        }
    }

    /**
     * Listeners are only appended; this class never removes them.
     */
    public void addChangeListener(OnChangeListener changeListener) {
        changeListeners.add(changeListener);
    }

    /**
     * Fired once for each delete that removes an entry, before the rebuild.
     */
    public interface OnChangeListener {
        void onChanged();
    }
}
