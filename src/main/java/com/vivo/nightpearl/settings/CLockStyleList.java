/*
 * Shows a three-column grid of clock, picture and custom styles, marks the styles currently stored
 * for display 0 and 4096, and opens a preview screen for a tapped style. The style list and the
 * per-section id lists come from string-array resources in loadStyleList, and they must be filled
 * before refreshSelection and scrollToStyle run, because both index into them. Selection is
 * recomputed and the grid redrawn whenever a preview activity returns and whenever the time-zone
 * monitor calls onClockChanged. The time-zone callback and the package receiver are registered in
 * onCreate and released in onDestroy.
 */
package com.vivo.nightpearl.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.ClockStyleAdapter;
import com.vivo.nightpearl.view.ClockStyleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's click listener and as a DoubleTimeZoneUtil listener; styleItems is the
 * adapter's backing list, and the three id lists record which section each parsed style id came
 * from.
 */
public class CLockStyleList extends VivoBaseActivity implements DoubleTimeZoneUtil.ClockListener, ClockStyleAdapter.OnStyleClickListener {
    private Context context;
    private List<ClockStyleItem> styleItems = new ArrayList<>();
    private Intent intent;
    private RecyclerView recyclerView;
    private ClockStyleAdapter adapter;
    private GridLayoutManager layoutManager;
    private ArrayList<Integer> clockStyleIds = new ArrayList<>();
    private ArrayList<Integer> imageStyleIds = new ArrayList<>();
    private ArrayList<Integer> customStyleIds = new ArrayList<>();
    private int styleId;
    private int displayId = 0;
    private DoubleTimeZoneUtil timeZoneMonitor;
    private PackageReceiver packageReceiver = new PackageReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("CLockStyleList", "onCreate");
        setContentView(R.layout.clock_style_recycler_list);
        context = this;
        intent = this.getIntent();
        // displayId and styleId are only read on supported models; otherwise styleId stays 0 and
        // no initial scroll is made.
        if (PrefsUtils.isSupportedModel()) {
            try {
                displayId = intent.getIntExtra("displayId", 0);
            } catch (Exception e) {
                LogUtil.error("CLockStyleList", "ClockStyleSettings get displayId error");
                displayId = 0;
            }
            styleId = SettingsUtils.getScreenOffRemindStyle(context, displayId);
            LogUtil.debug("CLockStyleList", "mDisplayId=" + displayId + "; mCurentStyleId=" + styleId);
        }
        initToolbar();
        // Builds the data and the grid; it must run before the time-zone callback is registered,
        // because onClockChanged uses adapter.
        initRecyclerView();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        timeZoneMonitor = DoubleTimeZoneUtil.getInstance(context);
        timeZoneMonitor.registerCallback(this);

        registerPackageReceiver();
    }

    private void initToolbar() {
        setupTitleBar();
    }

    private void setupTitleBar() {
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        //step1 init data
        loadStyleList();
        refreshSelection();

        //step2 config recycler view
        recyclerView = findViewById(R.id.clock_style_recycler_view);
        layoutManager = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        adapter = new ClockStyleAdapter(context, styleItems);
        adapter.setOnStyleClickListener(this);
        setSpanSizeLookup(layoutManager, adapter);
        recyclerView.setLayoutManager(layoutManager);
        if (PrefsUtils.isSupportedModel()) {
            scrollToStyle(recyclerView, styleId);
        }
        recyclerView.setAdapter(adapter);
    }

    private void refreshSelection() {
        // Clears the marks on every style tile (type 2) first, so marks left over from an earlier
        // stored style don't stay visible.
        for (int i = 0; i < styleItems.size(); i++) {
            if (styleItems.get(i).getType() == 2) {
                styleItems.get(i).setSelected(false);
                styleItems.get(i).setScreenType(0);
            }
        }
        // Each stored id is mapped to a list position; an id that isn't in the list resolves to
        // position 0, and an empty styleItems would make get(0) throw.
        if (PrefsUtils.isSupportedModel()) {
            int majorScreenStyleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
            int assistantScreenStyleId = SettingsUtils.getScreenOffRemindStyle(context, 4096);
            int majorScreenPosition = findPositionByStyleId(styleItems, majorScreenStyleId);
            int assistantScreenPosition = findPositionByStyleId(styleItems, assistantScreenStyleId);
            // With one shared style, one tile is marked with screen type 0; with two different
            // styles, the display-0 tile gets type 1 and the display-4096 tile gets type 2, so the
            // adapter can tell them apart.
            if (majorScreenStyleId == assistantScreenStyleId) {
                styleItems.get(majorScreenPosition).setSelected(true);
                styleItems.get(majorScreenPosition).setScreenType(0);
            } else {
                 styleItems.get(majorScreenPosition).setSelected(true);
                 styleItems.get(assistantScreenPosition).setSelected(true);
                 styleItems.get(majorScreenPosition).setScreenType(1);
                 styleItems.get(assistantScreenPosition).setScreenType(2);
            }
        } else {
            int majorScreenStyleId = SettingsUtils.getScreenOffRemindStyle(context, 0);
            int majorScreenPosition = findPositionByStyleId(styleItems, majorScreenStyleId);
            styleItems.get(majorScreenPosition).setSelected(true);
            styleItems.get(majorScreenPosition).setScreenType(0);
        }
    }

    /**
     * Each entry of a section's top-level array names another string array whose item 0 is the
     * numeric style id and item 1 is the summary; each parsed id is appended both to styleItems
     * and to that section's id list.
     */
    private void loadStyleList() {
        Resources res = getResources();
        // Holds the last parsed id across every loop, so an entry whose id fails to parse reuses
        // the previous entry's id, or ClockConfig.defaultStyleId for the first entry.
        int clockStyleId = ClockConfig.defaultStyleId;
        String[] clock_array = res.getStringArray(R.array.inner_clock_default);
        if (PrefsUtils.isSupportedModel()) {
            // Section header summaries include the number of entries in the section, e.g. eight
            // names in inner_clock_default give a count of 8.
            String version = context.getString(R.string.str_local_summary_prefix) + context.getString(R.string.str_local_theme_summary, clock_array.length);
            ClockStyleItem clockStyleSec = new ClockStyleItem(0, context.getString(R.string.clock_of_system), version);
            styleItems.add(clockStyleSec);
        }
        // Clock tiles are added on every model, but only supported models get headers and the
        // picture and custom sections.
        for (int i = 0; i < clock_array.length; i++) {
            int array_id = getResources().getIdentifier(clock_array[i], "array", context.getPackageName());
            try {
                clockStyleId = Integer.parseInt(res.getStringArray(array_id)[0]);
            } catch (NumberFormatException e) {
                LogUtil.logThrowable("CLockStyleList", e);
            }
            String summary = res.getStringArray(array_id)[1];
            ClockStyleItem clockStyleItem = new ClockStyleItem(2, 0, clockStyleId, false, summary);
            styleItems.add(clockStyleItem);
            clockStyleIds.add(clockStyleId);
        }

        if (PrefsUtils.isSupportedModel()) {
            String[] image_array = res.getStringArray(R.array.inner_image_default);
            String version = context.getString(R.string.str_local_summary_prefix) + context.getString(R.string.str_local_theme_summary, image_array.length);
            ClockStyleItem clockStyleSec = new ClockStyleItem(1, context.getString(R.string.picture_of_system), version);
            styleItems.add(clockStyleSec);
            for (int i = 0; i < image_array.length; i++) {
                int array_id = getResources().getIdentifier(image_array[i], "array", context.getPackageName());
                try {
                    clockStyleId = Integer.parseInt(res.getStringArray(array_id)[0]);
                } catch (NumberFormatException e) {
                    LogUtil.logThrowable("CLockStyleList", e);
                }
                String summary = res.getStringArray(array_id)[1];
                ClockStyleItem clockStyleItem = new ClockStyleItem(2, 0, clockStyleId, false, summary);
                styleItems.add(clockStyleItem);
                imageStyleIds.add(clockStyleId);
            }

            String[] custom_array = res.getStringArray(R.array.inner_custom_default);
            String text = context.getString(R.string.str_local_summary_prefix) + context.getString(R.string.str_local_theme_summary, custom_array.length);
            ClockStyleItem imageTitle = new ClockStyleItem(1, context.getString(R.string.screen_defined_picture_name), text);
            styleItems.add(imageTitle);
            for (int i = 0; i < custom_array.length; i++) {
                int array_id = getResources().getIdentifier(custom_array[i], "array", context.getPackageName());
                try {
                    clockStyleId = Integer.parseInt(res.getStringArray(array_id)[0]);
                } catch (NumberFormatException e) {
                    LogUtil.logThrowable("CLockStyleList", e);
                }
                String summary = res.getStringArray(array_id)[1];
                ClockStyleItem clockStyleItem = new ClockStyleItem(2, 0, clockStyleId, false, summary);
                styleItems.add(clockStyleItem);
                customStyleIds.add(clockStyleId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterPackageReceiver();
        timeZoneMonitor.unregisterCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes, since every preview is launched with code 0, and
        // simply re-reads the stored styles.
        refreshSelection();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStyleClick(int position) {
        // Ids found among the clock styles open ClockStylePreview; all other ids, picture and
        // custom alike, open ImageStylePreview, each with the id as a string and displayId 0.
        int clockStyleId = styleItems.get(position).getId();
        LogUtil.info("CLockStyleList", "style=" + clockStyleId + "  position=" + position);
        if (clockStyleIds.contains(clockStyleId)) {
            Intent intent = new Intent(context, ClockStylePreview.class);
            intent.putExtra("id", ""+clockStyleId);
            intent.putExtra("displayId", 0);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(context, ImageStylePreview.class);
            intent.putExtra("id", ""+clockStyleId);
            intent.putExtra("displayId", 0);
            startActivityForResult(intent, 0);
        }
    }

    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, intentFilter);
    }

    private void unregisterPackageReceiver() {
        context.unregisterReceiver(packageReceiver);
    }

    /**
     * Registered for ACTION_PACKAGE_REPLACED with the "package" data scheme; onReceive logs the
     * action and the package data string.
     */
    private final class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                String pkgname = intent.getDataString();
                LogUtil.info("CLockStyleList", "onReceive: action=" + action + ", pkgname="+ pkgname);
                if (pkgname != null) {
                    pkgname.endsWith("com.evmerel.theme");
                }
            }
        }
    }

    /**
     * Rebuilds the grid rows per section: each section's id list is padded with -1 to whole rows
     * of three and then concatenated, so index/3 is the row that holds the style id.
     */
    private void scrollToStyle(RecyclerView recyclerView, int styleId) {
        ArrayList<Integer> allStyleIds = new ArrayList<>();
        // Padding is appended to the field lists themselves, so clockStyleIds, imageStyleIds and
        // customStyleIds keep their -1 entries afterwards.
        allStyleIds.addAll(padToMultipleOfThree(clockStyleIds));
        allStyleIds.addAll(padToMultipleOfThree(imageStyleIds));
        allStyleIds.addAll(padToMultipleOfThree(customStyleIds));
        // An id not found gives -1, and -1/3 is 0 in Java integer division, so the scroll falls
        // back to the first row.
        int styleIndex = indexOfStyleId(allStyleIds, styleId)/ 3;
        int scrollPosition = 0;
        int scrollValue = 0;
        // Steps back one row so the row above the selected style is also visible; e.g. index 7
        // gives row 2, then position 3, the first id of row 1.
        if (styleIndex > 0) {
            scrollPosition = --styleIndex * 3;
        }
        scrollValue = allStyleIds.get(scrollPosition);
        // The id chosen from the padded list is converted back into an adapter position, which
        // also counts the header items.
        recyclerView.scrollToPosition(findPositionByStyleId(styleItems, scrollValue));
    }

    /**
     * Returns the same list it is given; sizes already divisible by three, including 0, are left
     * unchanged, and size 4 gets two -1 entries, for example.
     */
    private ArrayList<Integer> padToMultipleOfThree(ArrayList<Integer> list) {
        if (list.size() % 3 != 0) {
            int numToPad = 3 - list.size() % 3;
            for (int i = 0; i < numToPad; i++) {
                list.add(-1);
            }
        }
        return list;
    }

    private void setSpanSizeLookup(GridLayoutManager layoutManager, final ClockStyleAdapter adapter) {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items with view type 2 take one of the three columns; every other view type
                // takes the whole row.
                if (adapter.getItemViewType(position) == 2) {
                    return 1;
                }
                return 3;
            }
        });
    }

    /**
     * Returns the first matching position, or 0 when no item has the id, so callers can't tell a
     * miss from a match at position 0.
     */
    public int findPositionByStyleId(List<ClockStyleItem> styleItems, int styleId) {
        int position = 0;
        for (int i = 0; i < styleItems.size(); i++) {
            if (styleItems.get(i).getId() == styleId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * The comparison is on the elements of an ArrayList<Integer>, so the -1 padding entries are
     * compared like any other id.
     */
    public int indexOfStyleId(ArrayList<Integer> styleIds, int styleId) {
        for (int i = 0; i < styleIds.size(); i++) {
            if (styleIds.get(i) == styleId) {
                return i; // 找到 styleId 所在的位置，返回位置索引
            }
        }
        return -1; // 如果没有找到 styleId，则返回 -1
    }

    @Override
    public void onClockChanged() {
        // The stored styles are read again, because refreshSelection looks them up through
        // SettingsUtils on every call.
        LogUtil.info("CLockStyleList", "timeZoneChangeCallback : mDisplayId=" + displayId);
        refreshSelection();
        adapter.notifyDataSetChanged();
    }
}
