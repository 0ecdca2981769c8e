/*
 * Shows the screen-off clock styles as grids of thumbnails and lets the user open a preview to
 * choose one for a display. A nine-item grid is always built; an eleven-item grid and a two-item
 * grid are added only when PrefsUtils.isSupportedModel() is true. Each thumbnail is rendered by an
 * AsyncTask off the UI thread and set on its ImageView when done. A tap starts a preview activity
 * for a result, and the result code decides which grid's thumbnail is redrawn before
 * refreshCheckmarks re-derives the check marks and front/back labels from the stored per-display
 * styles. The clickable flag, the DoubleTimeZoneUtil callback and the package-replaced receiver
 * are set up in onCreate or onResume and released in onDestroy.
 */
package com.vivo.nightpearl.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.utils.BitmapUtils;
import com.vivo.nightpearl.utils.ClockStyleTool;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DeviceUtils2;
import com.vivo.nightpearl.utils.DoubleTimeZoneUtil;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.ScreenUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.PreviewGridView;

public class ClockStyleSettings extends VivoBaseActivity implements DoubleTimeZoneUtil.ClockListener {

    /**
     * Nine-slot arrays for the style grid; the slot index is the grid position, and
     * ClockStyleTool.mapToResourceId(index) gives the style it shows.
     */
    private ImageView[] styleImageViews;
    private ImageView[] styleCheckedViews;
    /**
     * Bitmaps now shown in the style grid, kept so StyleThumbTask and onDestroy can recycle a
     * thumbnail once it is replaced or the screen closes.
     */
    private Bitmap[] styleBitmaps;
    private TextView[] styleNameViews;
    private TextView[] styleFlagViews;
    /**
     * Eleven-slot arrays, created only on supported models; slot i shows the style from
     * ClockStyleTool.mapFromResourceId(i).
     */
    private ImageView[] localImageViews;
    private ImageView[] localCheckedViews;
    private TextView[] localNameViews;
    private TextView[] localFlagViews;
    /**
     * Two-slot arrays, also created only on supported models; slot i shows mapFromResourceId(i +
     * 11), so its numbering continues after the eleven local slots.
     */
    private ImageView[] userThumbImages;
    private ImageView[] userCheckedViews;
    private TextView[] userNameViews;
    private TextView[] userFlagViews;

    /**
     * Shared instance: it calls onClockChanged back and reports the double-clock state that
     * onResume checks.
     */
    private DoubleTimeZoneUtil styleManager;

    /**
     * Style stored for displayId, read only on supported models; onCreate uses it once to choose
     * which thumbnail gets focus.
     */
    private int currentStyleId;
    private Intent launchIntent;
    private static final String TAG = ClockStyleSettings.class.getSimpleName();
    private Context context;
    /**
     * Cleared when a tap starts a preview and set again in onResume, so repeated taps before the
     * preview opens launch only one preview.
     */
    private boolean clickable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy; the pair must stay balanced or
     * unregisterReceiver throws.
     */
    private PackageReceiver packageReceiver = new PackageReceiver();

    private TextView stylesSummaryText;
    private TextView imagesSummaryText;
    private TextView userSummaryText;

    private RelativeLayout styleMessageLayout;
    private RelativeLayout imageMessageLayout;
    private RelativeLayout userDefinedMessageLayout;

    /**
     * Grid position of the last tap; it does not record which grid, so onActivityResult takes the
     * grid from the result code and uses this only as the index.
     */
    private int clickedPosition = -1;
    /**
     * Display whose style is being edited; taken from the launch extra "displayId" (default 0) and
     * passed to every thumbnail render and every preview.
     */
    private int displayId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: on supported models displayId is read before any grid is built, because
        // the thumbnail tasks read it, and the local and user grids are built before
        // initStyleSection, whose refreshCheckmarks writes into their arrays.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_style_settings);
        context = this;
        launchIntent = getIntent();
        setupTitleBars();

        if (PrefsUtils.isSupportedModel()) {

            try {
                // A failed read of the extra falls back to display 0 instead of stopping the
                // screen.
                displayId = launchIntent.getIntExtra("displayId", 0);
            } catch (Exception e) {
                LogUtil.error(TAG, "ClockStyleSettings get displayId error");
                displayId = 0;
            }
            currentStyleId = SettingsUtils.getScreenOffRemindStyle(context, displayId);
            LogUtil.debug(TAG, "mDisplayId=" + displayId + "; mCurentStyleId=" + currentStyleId);
            initLocalSection();
            initUserSection();
        }

        initStyleSection();

        // The stored style picks the grid: 2..8 the style grid, 9..19 the local grid, anything
        // else the user grid. The slot is where the style sits in the matching ClockConfig table,
        // and -1 (not found) skips focusing; for example, style 12 is looked up in
        // dialPositionIds.
        if (currentStyleId >= 2 && currentStyleId <= 8) {
            int position = indexOf(ClockConfig.activeLayoutIds, currentStyleId);
            if (position >= 0 && position < ClockConfig.activeLayoutIds.length) {
                // Focus is requested on the current style's thumbnail, then focusability is
                // removed after 100 ms so that later taps on it go straight to the grid's click
                // listener instead of first taking focus.
                styleImageViews[position].setFocusable(true);
                styleImageViews[position].setFocusableInTouchMode(true);
                styleImageViews[position].requestFocus();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        styleImageViews[position].setFocusable(false);
                        styleImageViews[position].setFocusableInTouchMode(false);
                    }
                }, 100);
            }
        } else if (currentStyleId >= 9 && currentStyleId <= 19) {
            int position = indexOf(ClockConfig.dialPositionIds, currentStyleId);
            if (position >= 0 && position < ClockConfig.dialPositionIds.length) {
                localImageViews[position].setFocusable(true);
                localImageViews[position].setFocusableInTouchMode(true);
                localImageViews[position].requestFocus();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        localImageViews[position].setFocusable(false);
                        localImageViews[position].setFocusableInTouchMode(false);
                    }
                }, 100);
            }
        } else {
            int position = indexOf(ClockConfig.extraSlotIds, currentStyleId);
            if (position >= 0 && position < ClockConfig.extraSlotIds.length) {
                userThumbImages[position].setFocusable(true);
                userThumbImages[position].setFocusableInTouchMode(true);
                userThumbImages[position].requestFocus();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        userThumbImages[position].setFocusable(false);
                        userThumbImages[position].setFocusableInTouchMode(false);
                    }
                }, 100);
            }
        }
        getWindow().getDecorView().setSystemUiVisibility(0x00000100);

        // Registering here is paired with unregisterCallback in onDestroy; without that, the
        // shared instance would keep calling a destroyed activity.
        styleManager = DoubleTimeZoneUtil.getInstance(context);
        styleManager.registerCallback(this);
        registerPackageReceiver();
    }

    private void setupTitleBars() {
        setupLeftButton();
        setupRightButton();
    }

    /**
     * The left title button only closes this screen.
     */
    private void setupLeftButton(){
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the online-clock entry only when DeviceUtils reports new-clock support and the theme
     * support level is not 0. Otherwise it hides the button and clears its text and listener.
     * PackageReceiver calls this again later, so both branches must fully reset the button.
     */
    private void setupRightButton(){
        // 不支持时不显示在线表盘入口
        if(!DeviceUtils.getInstance().isSupportNewClock() || DeviceUtils2.getThemeSupportLevel(context) == 0){
            hideTitleRightButton();
            setTitleRightButtonText("");
            setTitleRightButtonClickListener(null);
            return;
        }
        showTitleRightButton();
        setTitleRightButtonText(context.getString(R.string.online_clock));
        setTitleRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent names its target package; if no activity answers, startActivity
                // throws, and the catch only logs so that this screen stays open.
                Intent intent = new Intent("com.evmerel.theme.action.onlineclock");
                intent.setPackage("com.evmerel.theme");
                intent.putExtra("title", context.getString(R.string.online_clock));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtil.error(TAG, "  start error: " + e);
                }
            }
        });


    }

    /**
     * Renders one local-grid thumbnail: doInBackground builds the bitmap off the UI thread and
     * onPostExecute sets it on the UI thread. The bitmap is not kept in styleBitmaps, so it is not
     * recycled here.
     */
    private class LocalThumbTask extends AsyncTask<Void, Void, Bitmap> {
        private int index;

        LocalThumbTask(int i) {
            index = i;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadThumb(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showThumb(result);
        }

        protected Bitmap loadThumb(Void... params){

            // Slot index i renders mapFromResourceId(i) for the current displayId; the last
            // argument is passed as 0 for every thumbnail here.
            Bitmap bmp = BitmapUtils.createStyleBitmap(ClockStyleTool.mapFromResourceId(index), displayId, 0);
            return bmp;
        }

        protected void showThumb(final Bitmap result) {
            localImageViews[index].setImageBitmap(result);
        }
    };

    /**
     * Starts one task per local slot; execute() on plain AsyncTask uses its serial executor, so
     * the eleven renders run one after another.
     */
    private void loadLocalThumbs() {
        int size = 11;
        for (int i = 0; i < size; i++) {
            LocalThumbTask task = new LocalThumbTask(i);
            task.execute();
        }
    }

    /**
     * Runs only on supported models. It shows the three section headers, writes their summaries
     * with counts 9, 11 and 2 to match the three grid sizes, then inflates the eleven local items
     * and wires their grid.
     */
    private void initLocalSection() {
        styleMessageLayout = findViewById(R.id.clock_style_message);
        imageMessageLayout = findViewById(R.id.clock_image_message);
        userDefinedMessageLayout = findViewById(R.id.clock_user_defined_message);
        styleMessageLayout.setVisibility(View.VISIBLE);
        imageMessageLayout.setVisibility(View.VISIBLE);
        userDefinedMessageLayout.setVisibility(View.VISIBLE);

        stylesSummaryText = findViewById(R.id.tv_summary_styles);
        String message = context.getString(R.string.str_local_summary_prefix)
                + context.getString(R.string.str_local_theme_summary, 9);
        stylesSummaryText.setText(message);

        imagesSummaryText = findViewById(R.id.tv_summary_images);
        String local_message = context.getString(R.string.str_local_summary_prefix)
                + context.getString(R.string.str_local_theme_summary, 11);
        imagesSummaryText.setText(local_message);

        userSummaryText = findViewById(R.id.tv_user_defined_summary);
        String user_message = context.getString(R.string.str_local_summary_prefix)
                + context.getString(R.string.str_local_theme_summary, 2);
        userSummaryText.setText(user_message);

        int size = 11;
        final View[] mViews = new View[size];
        localImageViews = new ImageView[size];
        localCheckedViews = new ImageView[size];
        localNameViews = new TextView[size];
        localFlagViews = new TextView[size];

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup.LayoutParams currViewParames = null;
        for (int i = 0; i < size; i++) {
            // Each item is inflated once with no parent and kept in mViews; the adapter returns it
            // and ignores convertView, so a position always shows its own view and arrays.
            mViews[i] = mInflater.inflate(R.layout.style_thumb_item, null);
            localImageViews[i] = (ImageView) mViews[i].findViewById(R.id.imageView);
            localImageViews[i].setBackgroundColor(Color.BLACK);
            // Only the first item's ImageView params are fetched and resized to the ScreenUtils
            // item size; that one params object is then shared by all eleven thumbnails.
            if (currViewParames == null) {
                currViewParames = localImageViews[i].getLayoutParams();
                currViewParames.width = ScreenUtils.getItemWidth(context);
                currViewParames.height = ScreenUtils.getItemHeight(context);
            }
            localImageViews[i].setLayoutParams(currViewParames);
            localCheckedViews[i] = (ImageView) mViews[i].findViewById(R.id.iv_checked);
            localNameViews[i] = (TextView) mViews[i].findViewById(R.id.clock_name);
            localFlagViews[i] = (TextView) mViews[i].findViewById(R.id.tv_thumb_flag);
            localNameViews[i].setText(ClockStyleTool.getNameByStyle(ClockStyleTool.mapFromResourceId(i), context));
        }

        // Thumbnail tasks start only after localImageViews is filled, since onPostExecute writes
        // into that array by index.
        loadLocalThumbs();
        PreviewGridView gridView = findViewById(R.id.gv_image_thumb);
        gridView.setVisibility(View.VISIBLE);
        // A fully transparent selector, so a tap draws no highlight over the thumbnail.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return mViews[position];
            }

            @Override
            public int getCount() {
                return 11;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                LogUtil.info(TAG,"onItemClick: position = " + position
                        + ", mClickable = " + clickable
                        + ", clockStyle=" + ClockStyleTool.mapFromResourceId(position)
                        + ", displayId=" + displayId);
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(context, ImageStylePreview.class);
                intent.putExtra("id", "" + ClockStyleTool.mapFromResourceId(position));
                intent.putExtra("displayId", displayId);
                clickedPosition = position;

                startActivityForResult(intent,0);
            }
        });
    }

    /**
     * Same flow as LocalThumbTask for the two user slots; index 1, for example, renders
     * mapFromResourceId(12).
     */
    private class UserDefinedThumbTask extends AsyncTask<Void, Void, Bitmap> {
        private int index;
        UserDefinedThumbTask(int i){
            index = i;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadThumb(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showThumb(result);
        }

        protected Bitmap loadThumb(Void... params){
            Bitmap bmp = BitmapUtils.createStyleBitmap(ClockStyleTool.mapFromResourceId(index+11), displayId, 0);
            return bmp;
        }


        protected void showThumb(final Bitmap result) {
            userThumbImages[index].setImageBitmap(result);
        }
    }


    /**
     * One task per user slot; the count 2 must match the size used in initUserSection.
     */
    private void loadUserThumbs() {
        final int userStylesNum = 2;
        for (int i = 0; i < userStylesNum; i++){
            UserDefinedThumbTask task = new UserDefinedThumbTask(i);
            task.execute();
        }
    }


    /**
     * Builds the two-item grid the same way as initLocalSection. It does not touch the headers,
     * because initLocalSection already shows them and always runs just before this on supported
     * models.
     */
    private void initUserSection() {
        int size = 2;
        final View[] mViews = new View[size];

        userThumbImages = new ImageView[size];
        userCheckedViews = new ImageView[size];
        userNameViews = new TextView[size];
        userFlagViews = new TextView[size];

        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams currViewParames = null;
        for(int i= 0; i< size; i++){
            mViews[i] = mInflater.inflate(R.layout.style_thumb_item, null);
            userThumbImages[i]= (ImageView) mViews[i].findViewById(R.id.imageView);
            userThumbImages[i].setBackgroundColor(Color.BLACK);
            if(currViewParames == null){
                currViewParames = userThumbImages[i].getLayoutParams();
                currViewParames.width =  ScreenUtils.getItemWidth(context);
                currViewParames.height =  ScreenUtils.getItemHeight(context);
            }
            userThumbImages[i].setLayoutParams(currViewParames);
            userCheckedViews[i]= (ImageView) mViews[i].findViewById(R.id.iv_checked);
            userNameViews[i]= (TextView) mViews[i].findViewById(R.id.clock_name);
            userFlagViews[i] = (TextView) mViews[i].findViewById(R.id.tv_thumb_flag);
            userNameViews[i].setText(ClockStyleTool.getNameByStyle(ClockStyleTool.mapFromResourceId(i+11), context));
        }

        loadUserThumbs();
        PreviewGridView gridView = findViewById(R.id.gv_user_defined_thumb);
        gridView.setVisibility(View.VISIBLE);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setVerticalScrollBarEnabled(false);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return mViews[position];
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                LogUtil.info(TAG,"onItemClick: position = " + position
                        + ", mClickable = " + clickable
                        + ", clockStyle=" + ClockStyleTool.mapFromResourceId(position + 11)
                        + ", displayId=" + displayId);
                if (!clickable) {
                    return;
                }
                clickable = false;
                Intent intent = new Intent(context, ImageStylePreview.class);
                intent.putExtra("id", "" + ClockStyleTool.mapFromResourceId(position+ 11));
                intent.putExtra("displayId", displayId);
                clickedPosition = position;

                startActivityForResult(intent,0);
            }
        });

    }

    /**
     * Builds the nine-item grid on every model. Its names and thumbnails come from
     * mapToResourceId(i), not the mapFromResourceId used by the other two grids.
     */
    private void initStyleSection() {
        int size = 9;
        final View[] mViews = new View[size];
        styleImageViews = new ImageView[size];
        styleCheckedViews = new ImageView[size];
        styleBitmaps = new Bitmap[size];
        styleNameViews = new TextView[size];
        styleFlagViews = new TextView[size];

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams currViewParames = null;
        for (int i = 0; i < size; i++) {
            mViews[i] = mInflater.inflate(R.layout.style_thumb_item, null);
            styleImageViews[i] = (ImageView) mViews[i].findViewById(R.id.imageView);
            styleImageViews[i].setBackgroundColor(Color.BLACK);
            if (currViewParames == null) {
                currViewParames = styleImageViews[i].getLayoutParams();
                currViewParames.width =  ScreenUtils.getItemWidth(context);
                currViewParames.height =  ScreenUtils.getItemHeight(context);
            }
            styleImageViews[i].setLayoutParams(currViewParames);
            styleCheckedViews[i] = (ImageView) mViews[i].findViewById(R.id.iv_checked);
            styleNameViews[i] = (TextView) mViews[i].findViewById(R.id.clock_name);
            styleFlagViews[i] = (TextView) mViews[i].findViewById(R.id.tv_thumb_flag);
            styleNameViews[i].setText(ClockStyleTool.getNameByStyle(ClockStyleTool.mapToResourceId(i), context));
        }

        loadStyleThumbs();
        // Runs only after all style arrays exist; on supported models it also needs the local and
        // user arrays, which onCreate builds first.
        refreshCheckmarks();
        PreviewGridView gridView = findViewById(R.id.gv_style_thumb);
        if(!PrefsUtils.isSupportedModel()){
            // Overscroll is turned off only on models without the extra grids.
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        gridView.setVerticalScrollBarEnabled(false);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return mViews[position];
            }

            @Override
            public int getCount() {
                return 9;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                LogUtil.info(TAG,"onItemClick: position = " + position
                        + ", mClickable = " + clickable
                        + ", clockStyle=" + ClockStyleTool.mapToResourceId(position)
                        + ", dislpayId=" + displayId
                        + ";id=" + id);
                if (!clickable) {
                    return;
                }
                clickable = false;

                Intent intent = new Intent(context, ClockStylePreview.class);
                intent.putExtra("id", "" + ClockStyleTool.mapToResourceId(position));
                intent.putExtra("displayId", displayId);
                clickedPosition = position;
                startActivityForResult(intent,0);
            }
        });
    }


    /**
     * The "package" data scheme is required because package broadcasts carry a package: URI, and a
     * filter without a scheme would never match them.
     */
    private void registerPackageReceiver(){
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageFilter.addDataScheme("package");
        context.registerReceiver(packageReceiver, packageFilter);
    }

    private void unregisterPackageReceiver(){
        context.unregisterReceiver(packageReceiver);
    }

    /**
     * Calls setupRightButton again when the theme package is replaced, so the online-clock entry
     * follows its new support level.
     */
    private final class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Intent.ACTION_PACKAGE_REPLACED.equals(action)){
                // getDataString returns the whole "package:<name>" URI, which is why the name is
                // checked with endsWith instead of equals.
                String pkgName = intent.getDataString();
                LogUtil.info(TAG, "onReceive: action="+ action +", pkgname=" + pkgName);
                if(pkgName!= null&&pkgName.endsWith("com.evmerel.theme")){
                    //更换了主题，更新主题入口信息。
                    setupRightButton();
                }
            }
        }
    };


    /**
     * Clears every check mark and screen label before they are marked again; the local and user
     * loops run only on supported models, the only case where those arrays exist.
     */
    private void hideAllCheckmarks() {
        int checkedNum = 9;
        for (int i = 0; i < checkedNum; i++) {
            styleCheckedViews[i].setVisibility(View.INVISIBLE);
            styleFlagViews[i].setVisibility(View.INVISIBLE);
        }
        if (PrefsUtils.isSupportedModel()) {
            checkedNum = 11;
            for (int i = 0; i < checkedNum; i++) {
                localCheckedViews[i].setVisibility(View.INVISIBLE);
                localFlagViews[i].setVisibility(View.INVISIBLE);
            }
            checkedNum = 2;
            for (int i = 0; i < checkedNum; i++) {
                userCheckedViews[i].setVisibility(View.INVISIBLE);
                userFlagViews[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * On supported models it reads the styles of display 0 and display 4096. If they are equal,
     * one unlabelled mark is shown; if not, each style is marked and labelled, with display 0
     * labelled front and 4096 labelled back. For example, front 3 and back 12 mark style slot 2 as
     * front and local slot 3 as back. Other models mark display 0 only.
     */
    private void refreshCheckmarks() {
        hideAllCheckmarks();

        int currFrontStyle = 0;
        if (PrefsUtils.isSupportedModel()) {
            currFrontStyle = SettingsUtils.getScreenOffRemindStyle(context, 0);
            int currBackStyle = SettingsUtils.getScreenOffRemindStyle(context, 4096);


            // 两屏样式不同时才显示屏幕标签
            if (currFrontStyle == currBackStyle) {

                showStyleMark(currFrontStyle, 0, false);
            } else {

                showStyleMark(currFrontStyle, 0, true);
                showStyleMark(currBackStyle, 4096, true);
            }
        } else {
            currFrontStyle = SettingsUtils.getScreenOffRemindStyle(context, 0);
            showStyleMark(currFrontStyle, 0, false);
        }
    }

    // 标记选中的样式，并按需显示前屏/背屏标签
    private void showStyleMark(int style, int screen, boolean screenOff){
        // Style-to-slot map: 7 goes to slot 0, 2, 3 and 4 to slots 1 to 3, 6 to slot 4, 5 to slot
        // 5 and 8 to slot 6 of the style grid; 9..19 go to local slot style - 9; 20 and 21 go to
        // user slots 0 and 1. Any other style, 0 and 1 included, only logs.
        switch (style){
            case 2:
                styleCheckedViews[1].setVisibility(View.VISIBLE);
                if(screenOff){
                    styleFlagViews[1].setVisibility(View.VISIBLE);
                    // Any screen value other than 0 gets the back-screen label.
                    if(screen == 0){
                        styleFlagViews[1].setText(context.getString(R.string.front_screen));
                    }else{
                        styleFlagViews[1].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 3:
                styleCheckedViews[2].setVisibility(View.VISIBLE);
                if(screenOff){
                    styleFlagViews[2].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        styleFlagViews[2].setText(context.getString(R.string.front_screen));
                    }else{
                        styleFlagViews[2].setText(context.getString(R.string.back_screen));
                    }
                }

                break;
            case 4:
                styleCheckedViews[3].setVisibility(View.VISIBLE);
                if(screenOff){
                    styleFlagViews[3].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        styleFlagViews[3].setText(context.getString(R.string.front_screen));
                    }else{
                        styleFlagViews[3].setText(context.getString(R.string.back_screen));
                    }
                }

                break;
            case 6:
                styleCheckedViews[4].setVisibility(View.VISIBLE);
                if(screenOff){
                    styleFlagViews[4].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        styleFlagViews[4].setText(context.getString(R.string.front_screen));
                    }else{
                        styleFlagViews[4].setText(context.getString(R.string.back_screen));
                    }
                }

                break;
            case 5:

                styleCheckedViews[5].setVisibility(View.VISIBLE);
                if(screenOff){
                    styleFlagViews[5].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        styleFlagViews[5].setText(context.getString(R.string.front_screen));
                    }else{
                        styleFlagViews[5].setText(context.getString(R.string.back_screen));
                    }
                }

                break;
            // Style 7 sits in slot 0, the same slot whose name onResume resets to style 7's name.
            case 7:
                styleCheckedViews[0].setVisibility(View.VISIBLE);
                if(screenOff){
                    styleFlagViews[0].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        styleFlagViews[0].setText(context.getString(R.string.front_screen));
                    }else{
                        styleFlagViews[0].setText(context.getString(R.string.back_screen));
                    }
                }

                break;
            case 8:
                styleCheckedViews[6].setVisibility(View.VISIBLE);
                if(screenOff){
                    styleFlagViews[6].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        styleFlagViews[6].setText(context.getString(R.string.front_screen));
                    }else{
                        styleFlagViews[6].setText(context.getString(R.string.back_screen));
                    }
                }

                break;
            // From here the local slot is style minus 9; for example, style 14 marks
            // localCheckedViews[5].
            case 9:
                localCheckedViews[0].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[0].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[0].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[0].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 10:
                localCheckedViews[1].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[1].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[1].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[1].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 11:
                localCheckedViews[2].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[2].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[2].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[2].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 12:
                localCheckedViews[3].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[3].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[3].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[3].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 13:
                localCheckedViews[4].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[4].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[4].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[4].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 14:
                localCheckedViews[5].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[5].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[5].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[5].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 15:
                localCheckedViews[6].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[6].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[6].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[6].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 16:
                localCheckedViews[7].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[7].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[7].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[7].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 17:
                localCheckedViews[8].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[8].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[8].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[8].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 18:
                localCheckedViews[9].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[9].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[9].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[9].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 19:
                localCheckedViews[10].setVisibility(View.VISIBLE);
                if (screenOff) {
                    localFlagViews[10].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        localFlagViews[10].setText(context.getString(R.string.front_screen));
                    }else{
                        localFlagViews[10].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            // Styles 20 and 21 mark the two user slots.
            case 20:
                userCheckedViews[0].setVisibility(View.VISIBLE);
                if (screenOff) {
                    userFlagViews[0].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        userFlagViews[0].setText(context.getString(R.string.front_screen));
                    }else{
                        userFlagViews[0].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            case 21:
                userCheckedViews[1].setVisibility(View.VISIBLE);
                if (screenOff) {
                    userFlagViews[1].setVisibility(View.VISIBLE);
                    if(screen == 0){
                        userFlagViews[1].setText(context.getString(R.string.front_screen));
                    }else{
                        userFlagViews[1].setText(context.getString(R.string.back_screen));
                    }
                }
                break;
            default:
                LogUtil.error(TAG, "style online clock");
                break;

        }
    }



    /**
     * Renders one style-grid thumbnail. Unlike the other two tasks, it keeps the result in
     * styleBitmaps so that a re-render from onResume or onClockChanged can recycle the bitmap it
     * replaces.
     */
    private class StyleThumbTask extends AsyncTask<Void, Void, Bitmap> {

        private int index;

        StyleThumbTask(int i) {
            index = i;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return loadThumb(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showThumb(result);
        }

        protected Bitmap loadThumb(Void... params) {
            // Only slot 0 waits 50 ms before rendering; an interrupt just logs and the render
            // still runs.
            if (index == 0) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    LogUtil.logThrowable(TAG, e);
                }

            }
            Bitmap bmp = BitmapUtils.createStyleBitmap(ClockStyleTool.mapToResourceId(index), displayId, 0);
            return bmp;
        }

        protected void showThumb(final Bitmap result) {
            // Runs on the UI thread: the old bitmap for this slot is recycled before the new one
            // takes its place, and null slots are skipped.
            if (styleBitmaps[index] != null) {
                styleBitmaps[index].recycle();
            }
            styleBitmaps[index] = result;

            styleImageViews[index].setImageBitmap(result);

        }
    }

    /**
     * Used both when the grid is built and from onClockChanged, so all nine thumbnails are
     * re-rendered each time.
     */
    private void loadStyleThumbs() {
        int size = 9;
        for (int i = 0; i < size; i++) {
            StyleThumbTask task = new StyleThumbTask(i);
            task.execute();
        }
    }


    @Override
    protected void onResume() {
        // Resetting clickable here re-enables taps when the user returns from a preview.
        super.onResume();
        clickable = true;

        // The state is queried twice with different first arguments, and only the second result
        // decides whether slot 0 is re-rendered.
        styleManager.refreshDoubleClockState(true, false);

        // Slot 0's name is reset to style 7's name on every resume.
        styleNameViews[0].setText(ClockStyleTool.getNameByStyle(7, context));

        if (styleManager.refreshDoubleClockState(false, false)) {
            StyleThumbTask task = new StyleThumbTask(0);
            task.execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the nine style bitmaps are tracked, so only they are recycled; the receiver and
        // callback registered in onCreate are released after.
        for (int i = 0; i < 9; i++) {
            if (styleBitmaps[i] != null) {
                styleBitmaps[i].recycle();
                styleBitmaps[i] = null;
            }
        }

        unregisterPackageReceiver();

        styleManager.unregisterCallback(this);
    }

    /**
     * The result code picks the grid: request code 0 with result code 0 means the style grid, 1
     * the local grid and 2 the user grid (request code is not checked for 1 and 2). The thumbnail
     * at clickedPosition is re-rendered on the UI thread, then the marks are refreshed. If data is
     * null, it only logs; for example, result 1 after a tap on local position 4 redraws
     * mapFromResourceId(4).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.debug(TAG, "onActivityResult : requestCode=" + requestCode + ";resultCode="+resultCode+";position="+ clickedPosition+";mDisplayId="+displayId + ";");

        if (requestCode == 0 && resultCode == 0) {
            if(data != null){
                // Rendered synchronously and not stored in styleBitmaps, so this bitmap is not
                // recycled by showThumb or onDestroy.
                styleImageViews[clickedPosition].setImageBitmap(BitmapUtils.createStyleBitmap (ClockStyleTool.mapToResourceId(clickedPosition), displayId, 0));
                refreshCheckmarks();
            }else{
                LogUtil.error(TAG, "onActivityResult  data null");
            }

        } else if (resultCode == 1) {
            if(data != null){
                localImageViews[clickedPosition].setImageBitmap(BitmapUtils.createStyleBitmap(ClockStyleTool.mapFromResourceId(clickedPosition), displayId, 0));
                refreshCheckmarks();
            }else{
                LogUtil.error(TAG, "onActivityResult  data null");
            }

        }else if(resultCode == 2){
            if(data != null){
                userThumbImages[clickedPosition].setImageBitmap(BitmapUtils.createStyleBitmap(ClockStyleTool.mapFromResourceId(clickedPosition+11), displayId, 0));
                refreshCheckmarks();
            }else{
                LogUtil.error(TAG, "onActivityResult  data null");
            }

        }

    }

    @Override
    public void onClockChanged() {
        LogUtil.info(TAG, "Callback : mDisplayId=" + displayId);
        refreshCheckmarks();
        loadStyleThumbs();
    }

    /**
     * Linear search that returns the first matching index, or -1 when the value is absent or the
     * array is empty; callers still bound-check the result before using it.
     */
    public int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value)
                return i;
        }
        return -1;
    }

}
