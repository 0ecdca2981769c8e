/*
 * Lets the user reorder the quick tools by long-press dragging them in a horizontal list, and
 * shows a preview bitmap of the result. On creation the stored order string is parsed into
 * toolItems. Each drag move reorders the items through the adapter and rewrites currentSortOrder
 * as package names joined with trailing semicolons. Each drag end starts a PreviewLoadTask that
 * builds the preview from that string off the UI thread. Save writes currentSortOrder back to
 * settings and returns it to the caller, cancel closes without writing, and both record a tracking
 * event.
 */
package com.vivo.nightpearl.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.nightpearl.Bean.QuickAccessItem;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.decoration.CenterSpacingDecoration;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.PreviewBitmapBuilder;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.QuickAccessAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuickToolsSortSettings extends VivoBaseActivity implements View.OnClickListener {

    private static final String TAG = "QuickToolsSortSettings";

    /**
     * Items shown in the list, filled by loadToolOrder before the adapter is created; onMove
     * reassigns this field to whatever adapter.moveItem returns.
     */
    private ArrayList<QuickAccessItem> toolItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private QuickAccessAdapter adapter;
    private Context context;
    private TextView cancelButton;
    private TextView saveButton;
    /**
     * Order as a semicolon-joined string such as "A;B;C;"; it starts as the stored setting, is
     * rewritten on every move, and is the value Save stores and the preview reads.
     */
    private String currentSortOrder;
    private ImageView previewImage;
    private String notificationAppList;
    /**
     * Order badges tool_order_1 to tool_order_4, looked up by resource name in updateToolLabels.
     */
    private TextView[] orderLabels = new TextView[4];
    /**
     * Monitor that serialises preview builds, so two PreviewLoadTasks never compose a bitmap at
     * the same time.
     */
    private Object previewLock = new Object();
    /**
     * Order at entry, kept only to be sent with the save tracking event.
     */
    private String initialSortOrder;
    /**
     * View held during the current drag; it is kept in a field because the idle callback may
     * receive a null holder, and the release animation needs the view that was scaled up.
     */
    private View draggedView = null;

    /**
     * Touch helper for drag-and-drop reordering of the tool items.
     *
     * <p>Every item can be dragged in all four directions; swiping is disabled.
     * While an item is held it is scaled up and faded, and when the drag ends
     * the preview bitmap is rebuilt asynchronously.</p>
     */
    ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        
        /**
         * Defines the allowed drag movement directions.
         *
         * @param recyclerView the RecyclerView containing the item
         * @param v the ViewHolder of the item being moved
         * @return a bitmask allowing dragging up, down, left and right, and no swiping
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder v) {
            int position = v.getAdapterPosition();
            ((QuickAccessItem) adapter.getItems().get(position)).getViewType();
            // 15 combines the UP, DOWN, LEFT and RIGHT bits (1, 2, 4 and 8); the swipe flags are
            // 0.
            return makeMovementFlags(15, 0);
        }

        /**
         * Allows the dragged item to be dropped over any other item.
         */
        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder v, RecyclerView.ViewHolder v1) {
            return true;
        }

        /**
         * Handles movement of an item during drag, swapping positions in the adapter
         * and rebuilding the current sort order string.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder v, RecyclerView.ViewHolder v1) {
            // moveItem receives the adapter positions of the dragged holder and the target holder,
            // and the list it returns becomes the new toolItems.
            toolItems = (ArrayList<QuickAccessItem>) adapter.moveItem(v.getAdapterPosition(), v1.getAdapterPosition());

            String sortOrder = "";
            // The order is rebuilt from scratch on every move: with package names A, B and C after
            // the move the result is "A;B;C;", and String.split drops the trailing empty part when
            // loadToolOrder parses it.
            for (int i = 0; i < toolItems.size(); i++) {
                sortOrder = sortOrder + toolItems.get(i).getPackageName() + ";";
            }
            LogUtil.info(TAG, "onMove after " + sortOrder);
            currentSortOrder = sortOrder;
            return true;
        }

        /**
         * Called when the selection state changes.  Applies a scale-up + fade-out
         * animation when drag starts (ACTION_STATE_DRAG), and the reverse
         * animation when the item is released (ACTION_STATE_IDLE).
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder v, int actionState) {
            super.onSelectedChanged(v, actionState);
            LogUtil.info(TAG, "onSelectedChanged " + actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Stored before animating so that the later idle state can restore this same
                    // view.
                    draggedView = v.itemView;
                animateSelected(draggedView);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                animateDeselected(draggedView);
            }
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder v, float dX, float dY,
                int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(canvas, recyclerView, v, dX, dY, actionState, isCurrentlyActive);
        }

        /**
         * Called after the drag ends and the item has been placed.  Triggers
         * a preview regeneration via {@link PreviewLoadTask}.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder v) {
            super.clearView(recyclerView, v);
            LogUtil.info(TAG, "finished drag");
            // Runs after the move callbacks, so the preview task reads the final currentSortOrder
            // of this drag.
            new PreviewLoadTask().execute();
        }

        /**
         * Returns {@code true} so that a long press starts dragging.
         */
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        /** Swiping is not used. */
        @Override
        public void onSwiped(RecyclerView.ViewHolder v, int i) {
        }

        // Scales the held view from 1 to 1.17 and fades it from full opacity to 0.3, with all
        // three animations played together over 130 ms.
        private void animateSelected(View view) {
            if (view == null) {
                return;
            }
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.17f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.17f);
            PathInterpolator scaleUpInterpolator = new PathInterpolator(0.33f, 0, 0.67f, 1);
            scaleUpX.setInterpolator(scaleUpInterpolator);
            scaleUpY.setInterpolator(scaleUpInterpolator);

            ObjectAnimator alphaDown = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f);
            alphaDown.setInterpolator(new LinearInterpolator());

            AnimatorSet selectedAnimatorSet = new AnimatorSet();
            selectedAnimatorSet.setDuration(130);
            selectedAnimatorSet.playTogether(scaleUpX, scaleUpY, alphaDown);
            selectedAnimatorSet.start();
        }

        // Mirrors animateSelected over a longer 200 ms, taking scale from 1.17 to 1 and opacity
        // from 0.3 to 1; it always starts from 1.17 and 0.3, whatever values the view holds at
        // release.
        private void animateDeselected(View view) {
            if (view == null) {
                return;
            }
            ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(view, "scaleX", 1.17f, 1f);
            ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(view, "scaleY", 1.17f, 1f);
            PathInterpolator scaleDownInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 0.0f);
            scaleDownX.setInterpolator(scaleDownInterpolator);
            scaleDownY.setInterpolator(scaleDownInterpolator);
            ObjectAnimator alphaUp = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f);
            alphaUp.setInterpolator(new LinearInterpolator());
            AnimatorSet selectedAnimatorSet = new AnimatorSet();
            selectedAnimatorSet.setDuration(200);
            selectedAnimatorSet.playTogether(scaleDownX, scaleDownY, alphaUp);
            selectedAnimatorSet.start();
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_tools_sort_layout);
        context = this;
        // Title bar and views must be set up first, because initViews reads the settings, fills
        // the list and starts the first preview build.
        setupTitleBar();
        initViews();
        View decorView = getWindow().getDecorView();
        // In night mode the light-bar flags are left out, so the status and navigation bars keep
        // light icons; otherwise both flags are added to get dark icons on light bars.
        if (DeviceUtils.getInstance().isNightModeUsed(context)) {
            decorView
                    .setSystemUiVisibility(Integer.MIN_VALUE);
        } else {
            decorView.setSystemUiVisibility(Integer.MIN_VALUE
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void setupTitleBar() {
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        // Read once here; after that, currentSortOrder differs from initialSortOrder only through
        // onMove.
        currentSortOrder = SettingsUtils.getAllowedQuickTools(context);
        initialSortOrder = currentSortOrder;
        // Read once and passed to every preview build, so later changes to this setting are not
        // picked up while the screen is open.
        notificationAppList = Settings.System.getString(context.getContentResolver(), "allow_notification_applist");
        // loadToolOrder must run before updateToolLabels, which shows one badge per loaded item,
        // and before the adapter is built over toolItems.
        loadToolOrder(currentSortOrder);
        updateToolLabels();
        previewImage = findViewById(R.id.quick_tools_sort_preview);
        cancelButton = findViewById(R.id.tv_cancel);
        saveButton = findViewById(R.id.tv_save);
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            ColorUtils.setTextColor2(cancelButton, R.color.blue_os11);
            ColorUtils.setTextColor2(saveButton, R.color.blue_os11);
        }
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.quick_tools_sort_recyclerview);
        // Orientation 0 is horizontal, and the layout is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
        adapter = new QuickAccessAdapter(context, toolItems);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CenterSpacingDecoration(context));
        // Attaching the helper enables long-press dragging through the callbacks above.
        touchHelper.attachToRecyclerView(recyclerView);
        // Builds the first preview from the stored order before any drag happens.
        new PreviewLoadTask().execute();
    }

    private void updateToolLabels() {
        // Shows badges tool_order_1, tool_order_2 and so on, one per item; with three items badges
        // 1 to 3 become visible and the fourth keeps its layout visibility.
        for (int i = 0; i < toolItems.size(); i++) {
            String resourceName = "tool_order_" + (i + 1);
            int resourceId = context.getResources().getIdentifier(resourceName, "id",
                    context.getPackageName());
            orderLabels[i] = findViewById(resourceId);
            orderLabels[i].setVisibility(View.VISIBLE);
            if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
                orderLabels[i].setBackgroundResource(R.drawable.quick_tool_sort_circle_os11);
                orderLabels[i].setTextColor(context.getColor(R.color.blue_os11));
            }
        }
    }

    /**
     * Builds the list of reorderable quick-tool items by parsing a ";"-delimited
     * tool order string and looking up each entry in {@link ClockConfig#payCodeNames}.
     *
     * <p>Each resolved tool is added to {@link #toolItems} with its position
     * in the order string, counted from 1.</p>
     *
     * @param toolOrder semicolon-separated tool identifiers
     */
    private void loadToolOrder(String toolOrder) {
        // Cleared first, so a reload replaces the items rather than appending to them.
        toolItems.clear();
        // toolOrder must not be null, since split is called on it directly; a trailing semicolon
        // yields no extra element.
        String[] tools = toolOrder.split(";");

        for (int i = 0; i < tools.length; i++) {
            int toolIndex = indexOfTool(ClockConfig.payCodeNames, tools[i]);
            // Unknown names are skipped, but i still advances, so later tools keep their position
            // in the string: for "A;X;B" with X unknown, A gets 1 and B gets 3.
            if (toolIndex >= 0) {
                // A failed lookup, such as an index past the end of the name list or the icon
                // array, is logged, and only that tool is dropped.
                try {
                    if (toolIndex < ClockConfig.payCodeNames.length) {
                        QuickAccessItem item = new QuickAccessItem(3,
                            (String)PrefsUtils.getQuickToolNames().get(toolIndex),
                            ClockConfig.paySettingIcons[toolIndex], i + 1,
                            ClockConfig.payCodeNames[toolIndex]);
                        toolItems.add(item);
                    }
                } catch (Exception e) {
                    LogUtil.info(TAG, "initQuickToolList failed");
                }
            }
        }
    }

    /**
     * Linear search with equals that returns the first match, or -1 when the item is absent; every
     * entry of list must be non-null.
     */
    private int indexOfTool(String[] list, String item) {
        for (int i = 0; i < list.length; i++) {
            if (list[i].equals(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // Cancel finishes without writing, so the stored order stays as it was when the screen
            // opened.
            finish();
            CdcTracker.getInstance().trackEvent("002|014|01|074", null);
        } else if(v == saveButton) {
            // The order is written before finishing, and it is also returned in the "sortTools"
            // extra with RESULT_OK for the calling screen.
            SettingsUtils.setAllowedQuickTools(context, currentSortOrder);
            Intent resultIntent = new Intent();
            resultIntent.putExtra("sortTools", currentSortOrder);
            setResult(RESULT_OK, resultIntent);
            finish();
            // Tracking sends both the order at entry and the saved order.
            Map<String, String> params = new HashMap<>();
            params.put("initial_rank_status", initialSortOrder);
            params.put("final_rank_statu", currentSortOrder);
            CdcTracker.getInstance().trackEvent("002|015|01|074", params);
        }
    }

    /**
     * Async task that generates the preview bitmap off the UI thread.
     * The preview is displayed in {@link #showPreview} once composed.
     */
    class PreviewLoadTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // Runs on a worker thread, so buildPreview reads the fields at that moment, not at the
            // time the task was created.
            return buildPreview(voids);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread, which is where the ImageView may be updated.
            showPreview(result);
        }

        /**
         * Composes the preview bitmap from the notification app list,
         * the value read by {@link SettingsUtils#getNotificationJoviSwitchState}
         * and the current sort order.
         */
        protected Bitmap buildPreview(Void... params) {
            // Builds run one at a time under the lock; a later task waits, then composes from
            // whatever order is current when it gets the lock.
            synchronized (previewLock) {
                return new PreviewBitmapBuilder(
                    notificationAppList,
                    SettingsUtils.getNotificationJoviSwitchState(context),
                    currentSortOrder
                ).createNotificationThumb();
            }
        }

        protected void showPreview(Bitmap bitmap) {
            previewImage.setImageBitmap(bitmap);
        }
    }
}
