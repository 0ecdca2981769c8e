/*
 * Builds a settings screen with two lists, apps whose notifications may be chosen and quick tools,
 * plus a rendered preview image. The choices for each list live in a semicolon-terminated string
 * (mDefaultApp, mDefaultTools) that is read from and written back to system settings, and each
 * row's selected state is recomputed from that string. The app list is gathered on a worker
 * thread, which then posts MSG_LOAD so the UI thread rebuilds the notification rows and starts a
 * PreviewBitmapTask. Clicks on either list add or remove an entry (at most four), persist the
 * string, refresh row states and re-render the preview. The sort screen returns a reordered tool
 * string through onActivityResult.
 */
package com.vivo.nightpearl.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.app.VivoBaseActivity;
import com.vivo.nightpearl.AodTouchController;
import com.vivo.nightpearl.Bean.QuickAccessItem;
import com.vivo.nightpearl.CdcTracker;
import com.vivo.nightpearl.ClockConfig;
import com.vivo.nightpearl.ConnectSdkController;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.SpecialDisplayManager;
import com.vivo.nightpearl.utils.ConfigXmlHandler;
import com.vivo.nightpearl.utils.ColorUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.PreviewBitmapBuilder;
import com.vivo.nightpearl.utils.ScreenUtils;
import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.view.QuickAccessAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 闪念盒子设置界面
 */
public class QuickAccessSettings extends VivoBaseActivity implements View.OnClickListener {

    private static final String TAG = "QuickAccessSettings";
    /**
     * Fallback candidate list, used as mEnableApps only when the config XML cannot be read; the
     * static block fills it once.
     */
    private static final List<String> DEFAULT_ENABLE_APPS = new ArrayList<>();
    /**
     * The only message kind mMessageHandler acts on; each worker-thread load posts it when
     * finished.
     */
    private static int MSG_LOAD = 1;
    static {
        // Runs once per class load, so the region check is made then, not each time the activity
        // is created.
        if (DeviceUtils.getInstance().isOverseas()) {
            DEFAULT_ENABLE_APPS.add("com.android.dialer");
            DEFAULT_ENABLE_APPS.add("com.android.mms");
            DEFAULT_ENABLE_APPS.add("com.tencent.mm");
            DEFAULT_ENABLE_APPS.add("com.tencent.mobileqq");
            DEFAULT_ENABLE_APPS.add("com.bbm");
            DEFAULT_ENABLE_APPS.add("com.imo.android.imoim");
            DEFAULT_ENABLE_APPS.add("jp.naver.line.android");
            DEFAULT_ENABLE_APPS.add("com.facebook.orca");
            DEFAULT_ENABLE_APPS.add("com.viber.voip");
            DEFAULT_ENABLE_APPS.add("com.tencent.mm");
            DEFAULT_ENABLE_APPS.add("com.whatsapp");
            DEFAULT_ENABLE_APPS.add("com.zing.zalo");
        } else {
            DEFAULT_ENABLE_APPS.add("com.android.phone");
            DEFAULT_ENABLE_APPS.add("com.android.mms");
            DEFAULT_ENABLE_APPS.add("com.tencent.mm");
            DEFAULT_ENABLE_APPS.add("com.tencent.mobileqq");
        }
    }

    private Context mContext;
    private ImageView mPreviewImage;
    private TextView mNotificationTab;
    private TextView mQuickToolTab;
    private ImageView mTabFlag;
    private LinearLayout mNotificationLayout;
    private LinearLayout mQuickToolLayout;
    private TextView mNotificationTouchTip;
    private TextView mNotificationMaxTip;
    private LinearLayout mSortLayout;
    private TextView mSortText;
    private ImageView mSortIcon;
    private RelativeLayout mTabTitleLayout;

    private RecyclerView mNotificationRecycler;
    private RecyclerView mToolRecycler;
    private QuickAccessAdapter mNotificationAdapter;
    private QuickAccessAdapter mToolAdapter;
    /**
     * Both item lists are handed to their adapters in initViews and are only cleared and refilled
     * afterwards, never reassigned, so the adapters keep seeing the current rows.
     */
    private ArrayList<QuickAccessItem> mNotificationItems = new ArrayList<>();
    private ArrayList<QuickAccessItem> mQuickToolItems = new ArrayList<>();

    /**
     * Codes from ClockConfig.payCodeNames that passed isToolSupported, in that array's order;
     * loadQuickTools rebuilds it.
     */
    private List<String> mAllowedTools = new ArrayList<>();
    /**
     * Format is entries each followed by ";", e.g. "a;b;", as produced by addPkgNameToList; an
     * entry's position gives its order number.
     */
    private String mDefaultTools = ""; // 用于存储列表中快捷工具的排序
    /**
     * Candidate packages, taken from the asset XML or from DEFAULT_ENABLE_APPS; loadInstalledApps
     * filters them into mAllowedApps.
     */
    private List<String> mEnableApps = new ArrayList<>();
    /**
     * Candidates actually present on the device; refreshNotificationList makes one app row per
     * entry, in this order.
     */
    private List<String> mAllowedApps = new ArrayList<>();
    /**
     * Stays null when the system setting is absent in the overseas case, which is why most readers
     * of this field check for null first.
     */
    private String mDefaultApp = ""; // 用于存储列表中通知消息的顺序

    /**
     * Serializes bitmap building, since several PreviewBitmapTask instances can be started by
     * quick successive clicks.
     */
    private Object mPreviewLock = new Object();
    private boolean mShowNotification = true;    // 用来判断通知消息顶部导航是否展示
    private PackageManager mPackageManager = null;

    /**
     * Set by startLoading in onCreate so that the first onResume skips a second load; that
     * onResume then clears it.
     */
    private boolean mFirstLoad = false;
    private boolean mJoviSupport = false;
    private boolean mSuperXSupport = false;
    private boolean mSuperXEnabled = false;
    /**
     * Equal to the screen width, so a layout translated by this amount sits fully off screen.
     */
    private int mNotificationOffset; // 通知消息和闪念工具顶部导航组件Tab之间的偏移量
    /**
     * 107dp, the distance the tab indicator image slides between the two tabs.
     */
    private int mToolOffset;
    /**
     * Set by any parse failure in readAllowedAppsFromXml; it makes that method fall back to
     * DEFAULT_ENABLE_APPS.
     */
    private boolean mParseFailed = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化界面组件
        setContentView(R.layout.quick_access_settings);
        mContext = this;
        mPackageManager = mContext.getPackageManager();

        initTitleBar();
        // Returns at once; the app list is filled later on the UI thread, when MSG_LOAD is
        // handled.
        startLoading();

        // Tool rows are built only in the configuration where initViews keeps the tool tab
        // visible: smart AOD off, not overseas, touch mode supported and no card bag.
        if (!SpecialDisplayManager.getInstance().isSmartAodEnabled()
                && !DeviceUtils.getInstance().isOverseas() && AodTouchController.getInstance().isSupportTpMode()
                && !DeviceUtils.getInstance().isUseCardbag()) {
            // Must run before initViews, which reads mDefaultTools to set the sort button.
            // mToolAdapter is still null here, so no notify happens; the adapter is created later
            // over the already filled list.
            refreshQuickToolList();
        }
        initViews();

        // Night mode and day mode get different system UI visibility flag sets.
        View decorView = getWindow().getDecorView();
        // 设置系统界面可见性标志
        if (DeviceUtils.getInstance().isNightModeUsed(mContext)) {
            decorView.setSystemUiVisibility(Integer.MIN_VALUE);
        } else {
            decorView.setSystemUiVisibility(-2147475440);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "onResume : mFirstLoad=" + mFirstLoad);
        // On the first resume, startLoading has already queued a load, so this branch is skipped
        // once and the flag cleared. Later resumes reload, so that installs, uninstalls and
        // changes made elsewhere show up.
        if (!mFirstLoad) {
            // Unlike startLoading this does not re-read the XML; it reuses the mEnableApps from
            // the first load.
            new Thread(new Runnable() {
                public void run() {
                    loadInstalledApps();
                    removeUninstalledApps();
                    mMessageHandler.sendEmptyMessage(MSG_LOAD);
                }
            }).start();
            if (!SpecialDisplayManager.getInstance().isSmartAodEnabled()
                    && !DeviceUtils.getInstance().isOverseas() && AodTouchController.getInstance().isSupportTpMode()) {
                refreshQuickToolList();
                String temp = mDefaultTools;
                // Both "a;" and "" split to a single element, so the sort button is enabled only
                // when at least two tools are chosen.
                String[] mDefaultQuickToolString = temp.split(";");
                if (mDefaultQuickToolString.length <= 1) {
                    updateSortButton(false);
                } else {
                    updateSortButton(true);
                }
            }
        } else {
            mFirstLoad = false;
        }
    }

    /**
     * Shows a back button that finishes the activity, then picks the title. The quick-access title
     * is used only when the tool tab will be shown; otherwise the screen is titled as
     * notifications only.
     */
    private void initTitleBar() {
        showTitleLeftButton();
        setTitleLeftButtonIcon(2);
        setTitleLeftButtonClickListener(new View.OnClickListener() {
            public void onClick(View paramView) {
                finish();
            }
        });
        // 初始化界面标题
        if (SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            setTitle(mContext.getString(R.string.notification));
        } else if (!DeviceUtils.getInstance().isOverseas() && !DeviceUtils.getInstance().isUseCardbag() && AodTouchController.getInstance().isSupportTpMode()) {
            setTitle(mContext.getString(R.string.quick_access));
        } else {
            setTitle(mContext.getString(R.string.notification));
        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch the adapters and start the AsyncTask.
     */
    private final Handler mMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOAD) {
                // 刷新通知消息列表
                refreshNotificationList();
                // Started after the rows are rebuilt, because the preview reads the mDefaultApp
                // value the load just settled.
                new PreviewBitmapTask().execute();
            }
        }
    };

    private void startLoading() {
        // Set before the thread starts, so the onResume that follows onCreate already sees it.
        mFirstLoad = true;
        new Thread(new Runnable() {
            public void run() {
                // 获取通知消息APP列表
                readAllowedAppsFromXml();
                loadInstalledApps();
                removeUninstalledApps();
                mMessageHandler.sendEmptyMessage(MSG_LOAD);
            }
        }).start();
    }

    /**
     * Parses the bundled asset XML with a SAX parser and ConfigXmlHandler to get the candidate
     * package list. Parser-setup, SAX and IO errors all set mParseFailed, and the finally block
     * then substitutes the default list.
     */
    private void readAllowedAppsFromXml() {
        InputStream is = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            is = mContext.getResources().getAssets().open("nightpearl_configs.xml");
            ConfigXmlHandler handler = new ConfigXmlHandler();
            parser.parse(is, handler);
            // Replaces the list reference with the one the handler collected, rather than copying
            // into the existing list.
            mEnableApps = handler.getEnableList();
            LogUtil.debug(TAG, "readAllowedAppFromXML -- mEnableApps=" + mEnableApps.size());
        } catch (ParserConfigurationException e) {
            mParseFailed = true;
            LogUtil.error(TAG, "parser exception e=" + e);
        } catch (SAXException e) {
            mParseFailed = true;
            LogUtil.error(TAG, "sax exception e=" + e);
        } catch (IOException e) {
            mParseFailed = true;
            LogUtil.error(TAG, "io exception e=" + e);
        } finally {
            // Closing comes first, then the fallback check, both inside the same try.
            try {
                // 需要关闭输入流
                if (is != null){
                    is.close();
                }
                // 读取出错，采用默认值
                if (mParseFailed) {
                    LogUtil.debug(TAG, "read from xml failed, set default value");
                    // Assigns the static list object itself, not a copy.
                    mEnableApps = DEFAULT_ENABLE_APPS;
                }
            } catch (IOException e) {
                LogUtil.logThrowable(TAG, e);
            }
        }
    }

    /**
     * 获取包的别名
     */
    private String getPackageAlias(String pkgName) {
        // Maps one alternative messaging package onto "com.android.mms", so that it matches the
        // entry the config lists use.
        String realPkg = pkgName;
        if ("com.google.android.apps.messaging".equals(pkgName)) {
            realPkg = "com.android.mms";
        }
        return realPkg;
    }

    /**
     * Rebuilds mAllowedApps from mEnableApps, then loads the saved selection string into
     * mDefaultApp.
     */
    private void loadInstalledApps() {
        mAllowedApps.clear();
        // Overseas, an app counts when it has a launcher activity. Its order follows the launcher
        // query, and the contains check drops duplicates from apps with several launcher
        // activities or from aliasing.
        if (DeviceUtils.getInstance().isOverseas()) {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> installList = mPackageManager.queryIntentActivities(resolveIntent, 0);
            if (installList != null && installList.size() > 0) {
                for (ResolveInfo resolveinfo : installList) {
                    if (resolveinfo != null && resolveinfo.activityInfo != null && resolveinfo.activityInfo.packageName != null) {
                        String pkgName = getPackageAlias(resolveinfo.activityInfo.packageName);
                        boolean isEnable = mEnableApps.contains(pkgName);
                        if (isEnable) {
                            if (!mAllowedApps.contains(pkgName)) {
                                mAllowedApps.add(pkgName);
                            }
                        }
                    }
                }
            }
        } else {
            // Otherwise the config order is kept, and each candidate is checked directly with
            // isAppInstalled.
            for (String packageName : mEnableApps) {
                boolean installed = isAppInstalled(packageName);
                if (installed) {
                    mAllowedApps.add(packageName);
                } else {
                    LogUtil.error(TAG, "app not install:" + packageName);
                }
            }
        }
        //读取默认开启通知消息
        mDefaultApp = Settings.System.getString(mContext.getContentResolver(), "allow_notification_applist");
        // Only the domestic case gets a default selection. Overseas, a missing setting leaves
        // mDefaultApp null, which later code reads as "nothing selected".
        if (mDefaultApp == null &&!DeviceUtils.getInstance().isOverseas()) {
            mDefaultApp = "com.android.phone;com.android.mms;com.tencent.mm;com.tencent.mobileqq;";
        }

        LogUtil.info(TAG, "loadApp mAllodedApps = " + mAllowedApps.toString() + "  mEnableApps = " + mEnableApps.toString()
                + "  mDefaultEnableApp = " + mDefaultApp);
    }

    /**
     * Finds the views, sets the tip text and colours, builds both RecyclerViews over the shared
     * item lists, hides the tab strip and tool layout when tools are unavailable, and parks the
     * tool layout one screen width to the right.
     */
    private void initViews() {
        mPreviewImage = findViewById(R.id.quick_access_preview);
        mNotificationTab = findViewById(R.id.quick_access_notification);
        mQuickToolTab = findViewById(R.id.quick_access_tool);
        mTabFlag = findViewById(R.id.iv_tab_flag);
        mNotificationLayout = findViewById(R.id.notification_layout);
        mQuickToolLayout = findViewById(R.id.quick_tool_layout);
        mNotificationTouchTip = findViewById(R.id.tv_notification_touch_tip);
        mNotificationMaxTip = findViewById(R.id.tv_notification_max_tip);
        // On newer ROMs the selected notification tab text and the indicator are tinted with the
        // newer blue.
        if (DeviceUtils.getInstance().isRomVersion12OrLater()) {
            ColorUtils.setTextColor2(mNotificationTab, R.color.blue_os11);
            ColorUtils.setImageTint(mTabFlag, R.drawable.tab_selected, R.color.blue_os11);
        }
        if (AodTouchController.getInstance().isSupportTpMode()) {
            if (!DeviceUtils.getInstance().isOverseas()) {
                mNotificationTouchTip.setText(mContext.getString(R.string.notification_touch_tip_overseas));
            } else {
                mNotificationTouchTip.setText(mContext.getString(R.string.notification_touch_tip_overseas));
            }
        } else {
            // Without touch mode, the domestic build hides the tip, while overseas shows a
            // screen-off notification title instead.
            if (!DeviceUtils.getInstance().isOverseas()) {
                mNotificationTouchTip.setVisibility(View.GONE);
            } else {
                mNotificationTouchTip.setText(mContext.getString(R.string.screen_off_notification_title));
            }
        }

        mSortLayout = findViewById(R.id.sort_layout);
        mSortText = findViewById(R.id.sort_button);
        mSortIcon = findViewById(R.id.iv_sort_icon);

        mNotificationTab.setOnClickListener(this);
        mQuickToolTab.setOnClickListener(this);
        mSortLayout.setOnClickListener(this);

        // mDefaultTools is still "" here unless onCreate ran refreshQuickToolList, in which case
        // it holds the saved tool string.
        String temp = mDefaultTools;
        String[] mDefaultQuickToolString = temp.split(";");

        if (mDefaultQuickToolString.length <= 1) {
            updateSortButton(false);
        } else {
            updateSortButton(true);
        }
        // Tab labels scroll as a marquee instead of wrapping when they are too long for one line.
        setupMarqueeText(mNotificationTab);
        setupMarqueeText(mQuickToolTab);

        mNotificationRecycler = findViewById(R.id.quick_access_notification_recyclerview);
        mToolRecycler = findViewById(R.id.quick_access_tool_recyclerview);
        mNotificationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mToolRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Each adapter holds the list object itself, which is why the refresh methods only clear
        // and refill it.
        mNotificationAdapter = new QuickAccessAdapter(mContext, mNotificationItems);
        mToolAdapter = new QuickAccessAdapter(mContext, mQuickToolItems);
        mNotificationRecycler.setAdapter(mNotificationAdapter);
        mToolRecycler.setAdapter(mToolAdapter);

        // Clicks reach the outer class through these listeners, which edit mDefaultApp or
        // mDefaultTools.
        mNotificationAdapter.setListener(new NotificationClickListener());
        mToolAdapter.setListener(new QuickToolClickListener());

        // This condition is the complement of the one in onCreate, so the tool tab is hidden
        // exactly when refreshQuickToolList was not run there.
        if (DeviceUtils.getInstance().isOverseas() || DeviceUtils.getInstance().isUseCardbag() || !AodTouchController.getInstance().isSupportTpMode() || SpecialDisplayManager.getInstance().isSmartAodEnabled()) {
            mTabTitleLayout = findViewById(R.id.tab_title_layout);
            mTabTitleLayout.setVisibility(View.GONE);
            mQuickToolLayout.setVisibility(View.GONE);
        }

        // The tool layout starts one screen width off screen. showQuickToolTab and
        // showNotificationTab animate between 0 and this offset.
        mNotificationOffset = ScreenUtils.getScreenWidth(mContext);
        mQuickToolLayout.setTranslationX(mNotificationOffset);
        mToolOffset = DimensUtils.dipToPx(mContext, 107);

        // In night mode the preview gets a frame drawable as foreground; in day mode any
        // foreground is cleared.
        if (DeviceUtils.getInstance().isNightModeUsed(mContext)) {
            mPreviewImage.setForeground(getDrawable(R.drawable.notification_settings_preview_frame));
        } else {
            mPreviewImage.setForeground(null);
        }

    }

    /**
     * Returns the platform's default SMS app, or "com.android.mms" when none is reported (null or
     * empty).
     */
    private String getDefaultSmsPackage() {
        String pkgName = Telephony.Sms.getDefaultSmsPackage(this);
        if (!TextUtils.isEmpty(pkgName)) {
            LogUtil.info(TAG, "default sms application is " + pkgName);
        } else {
            pkgName = "com.android.mms";
        }
        return pkgName;
    }

    /**
     * 刷新通知消息列表
     */
    private void refreshNotificationList() {
        // Rebuilds all rows from mAllowedApps and mDefaultApp. Each app row is created with view
        // type 0.
        mNotificationItems.clear();
        for (int i = 0; i < mAllowedApps.size(); i++) {
            QuickAccessItem item;
            String appName = getAppLabel(mAllowedApps.get(i));
            // State 1 marks a selected app. State 2 marks an unselected one while the saved list
            // holds fewer than four entries, and state 3 marks one once it holds four. Membership
            // is an entry match on the joined string. When mDefaultApp is null, every app row
            // gets state 3.
            if (mDefaultApp != null && NotificationChooseSettings.containsPackage(mDefaultApp, mAllowedApps.get(i))) {
                item = new QuickAccessItem(0, 1, appName, mAllowedApps.get(i));
            } else if (mDefaultApp != null && mDefaultApp.split(";").length < 4) {
                item = new QuickAccessItem(0, 2, appName, mAllowedApps.get(i));
            } else {
                item = new QuickAccessItem(0, 3, appName, mAllowedApps.get(i));
            }
            mNotificationItems.add(item);
        }

        // Both support flags are read from the same card-bag availability check, while the enabled
        // flag comes from the assistant switch setting.
        mJoviSupport = DeviceUtils.getInstance().isCardbagAvailable();
        mSuperXSupport = DeviceUtils.getInstance().isCardbagAvailable();
        mSuperXEnabled = SettingsUtils.isAssistantSupportSuperXSwitch(mContext);
        LogUtil.info(TAG, "mSuperXSupport " + mSuperXSupport + " " + mJoviSupport + " " + mSuperXEnabled);

        // At most one toggle row is appended after the app rows: view type 4 with its saved state,
        // or view type 1 with its saved switch state.
        if (mSuperXSupport && mSuperXEnabled && SettingsUtils.isSuperXNotificationSelectorOn(mContext)) {
            int sc = SettingsUtils.getSuperXNightpearlNotification(mContext);
            QuickAccessItem item = new QuickAccessItem(4,
                    mContext.getResources().getString(R.string.notification_super_x_name),
                    mContext.getResources().getString(R.string.notification_super_x_tips), sc);
            mNotificationItems.add(item);
        } else if (!mSuperXSupport && mJoviSupport) {
            int jc = SettingsUtils.getNotificationJoviSwitchState(mContext);
            QuickAccessItem item = new QuickAccessItem(1, "Jovi",
                    mContext.getResources().getString(R.string.notification_jovi_tips), jc);
            mNotificationItems.add(item);
        }

        LogUtil.info(TAG, "mNotificationsList " + mNotificationItems.size());

        if (mNotificationAdapter != null) {
            mNotificationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取通知消息列表APP名称
     */
    private String getAppLabel(String packageName) {
        String name = "";
        try {
            String pkgName = packageName;
            if ("com.android.mms".equals(packageName)) {
                pkgName = getDefaultSmsPackage();
            }
            name = (String) mPackageManager.getApplicationLabel(mPackageManager.getApplicationInfo(pkgName, 0));
        } catch (Exception e) {
            LogUtil.error(TAG, "failed getAppName");
            name = "";
        }
        return name;
    }

    /**
     * 刷新闪念工具列表
     */
    private void refreshQuickToolList() {
        mQuickToolItems.clear();
        loadQuickTools();
        for (int i = 0; i < mAllowedTools.size(); i++) {
            QuickAccessItem item;
            // Index into the parallel arrays ClockConfig.payCodeNames and paySettingIcons and the
            // PrefsUtils name list. mAllowedTools holds only payCodeNames entries, so the index is
            // found.
            int index = indexOfPackage(ClockConfig.payCodeNames, mAllowedTools.get(i));
            // Any exception while building one row is logged and that row is left out; the loop
            // goes on with the next tool.
            try{
                // This is a substring test on the joined string, not an entry-by-entry match.
                if (mDefaultTools.contains(mAllowedTools.get(i))) {
                    item = new QuickAccessItem(2, 1, (String) PrefsUtils.getQuickToolNames().get(index),
                            ClockConfig.paySettingIcons[index], ClockConfig.payCodeNames[index]);
                } else if (mDefaultTools.split(";").length < 4) {
                    item = new QuickAccessItem(2, 2, (String) PrefsUtils.getQuickToolNames().get(index),
                            ClockConfig.paySettingIcons[index], ClockConfig.payCodeNames[index]);
                } else {
                    item = new QuickAccessItem(2, 3, (String) PrefsUtils.getQuickToolNames().get(index),
                            ClockConfig.paySettingIcons[index], ClockConfig.payCodeNames[index]);
                }
                mQuickToolItems.add(item);
            }catch (Exception e) {
                LogUtil.info(TAG, "initQuickToolList failed");
            }
        }
        // Overwrites the states set above and assigns order numbers, so the states chosen in the
        // loop only stand until this call.
        updateQuickToolSelection(mDefaultTools);
        if (mToolAdapter != null) {
            mToolAdapter.notifyDataSetChanged();
        }
        LogUtil.info(TAG, "initQuickToolList" + mQuickToolItems.size());
    }

    /**
     * A tool code counts as supported when it occurs as a substring in one of the joined literals
     * and the app that group needs is installed. The last group also needs double-instance
     * support, current user id 0 and an available double app.
     */
    private boolean isToolSupported(String pkgName) {
        return ("tencent_bus;wechat_pay;".contains(pkgName) && isAppInstalled("com.tencent.mm"))
                || ("alipay_bus;alipay_pay;".contains(pkgName) && isAppInstalled("com.eg.android.AlipayGphone"))
                || ("com.vivo.scanner".equals(pkgName) && isAppInstalled("com.vivo.scanner"))
                || ("wechat_double_user_pay;".contains(pkgName) && PrefsUtils.supportDoubleInstance() &&
                DeviceUtils.getInstance().getCurrentUserId() == 0 &&
                PrefsUtils.isDoubleAppAvailable("com.tencent.mm", PrefsUtils.getDoubleAppUserIdRef(mContext)));
    }

    /**
     * Reads the saved tool string and keeps the supported codes in payCodeNames order. Any
     * unsupported code that appears in the saved string is removed from it, and the result is
     * written back.
     */
    private void loadQuickTools() {
        mAllowedTools.clear();
        // 读取快捷工具列表排序
        mDefaultTools = SettingsUtils.getAllowedQuickTools(mContext);
        for (int i = 0; i < ClockConfig.payCodeNames.length; i++) {
            String pkgName = ClockConfig.payCodeNames[i];
            boolean supported = isToolSupported(pkgName);
            if (supported) {
                mAllowedTools.add(pkgName);
            } else {
                if (mDefaultTools.contains(pkgName)) {
                    // Removes the exact entry together with its ";", e.g. "x;y;" minus "y" gives
                    // "x;".
                    mDefaultTools = removeSubstring(mDefaultTools, pkgName);
                }
            }
        }

        LogUtil.info(TAG, "loadQuickTools  mDefaultEnableQuickTools = " + mDefaultTools + " mAllowedQuickTools = "
                + mAllowedTools.toString());

        // Writes back on every call, even when nothing was removed.
        SettingsUtils.setAllowedQuickTools(mContext, mDefaultTools);
    }

    /**
     * First resets every row to state 2 with order -1, so an empty string leaves all rows
     * unselected and unnumbered. Otherwise a listed row gets its 1-based position in the string.
     * For "a;b;", a gets 1 and b gets 2, and unlisted rows get state 2 since 2 < 4. Once four
     * tools are listed, unlisted rows get state 3.
     */
    private void updateQuickToolSelection(String quickTools){
        for(int i = 0; i < mQuickToolItems.size(); i++){
            mQuickToolItems.get(i).setSelectedState(2);
            mQuickToolItems.get(i).setOrderNumber(-1);
        }
        if (!quickTools.isEmpty()) {
            String[] toolsString = quickTools.split(";");
            for (int i = 0; i < mQuickToolItems.size(); i++) {
                if (quickTools.contains(mQuickToolItems.get(i).getPackageName())) {
                    mQuickToolItems.get(i).setOrderNumber(indexOfPackage(toolsString, mQuickToolItems.get(i).getPackageName()) + 1);
                    mQuickToolItems.get(i).setSelectedState(1);
                } else if (toolsString.length < 4){
                    mQuickToolItems.get(i).setSelectedState(2);
                } else {
                    mQuickToolItems.get(i).setSelectedState(3);
                }
            }
        }
    }

    /**
     * Every row, toggle rows included, is first reset to state 2. Only app rows (view type 0) are
     * then recomputed, using an entry match against the string and the four-entry limit.
     */
    private void updateNotificationSelection(String notificationLists){
        for(int i = 0; i < mNotificationItems.size(); i++){
            mNotificationItems.get(i).setSelectedState(2);
        }
        if (!notificationLists.isEmpty()) {
            String[] listLength = notificationLists.split(";");
            for (int i = 0; i < mNotificationItems.size(); i++) {
                if (mNotificationItems.get(i).getViewType() == 0) {
                    if (NotificationChooseSettings.containsPackage(notificationLists, mNotificationItems.get(i).getPackageName())) {
                        mNotificationItems.get(i).setSelectedState(1);
                    } else if (notificationLists.split(";").length < 4){
                        mNotificationItems.get(i).setSelectedState(2);
                    } else {
                        mNotificationItems.get(i).setSelectedState(3);
                    }
                }
            }
        }
    }

    /**
     * A tab click does something only when the other tab is showing. The sort button opens
     * QuickToolsSortSettings with request code 1, and its result arrives in onActivityResult.
     */
    public void onClick(View view) {
        if (view == mNotificationTab && !mShowNotification) {
            showNotificationTab();
            mShowNotification = true;
            mNotificationTab.setSelected(true);
            mQuickToolTab.setSelected(false);
        } else if (view == mQuickToolTab && mShowNotification) {
            showQuickToolTab();
            mNotificationTab.setSelected(false);
            mQuickToolTab.setSelected(true);
            mShowNotification = false;
        } else if (view == mSortLayout) {
            mQuickToolTab.setSelected(false);
            mShowNotification = false;
            startActivityForResult(new Intent(mContext, QuickToolsSortSettings.class), 1);
            CdcTracker.getInstance().trackEvent("002|013|01|074", null);
        }
    }

    /**
     * Plays five animators together. The notification layout slides in from -mNotificationOffset
     * while the tool layout slides out to +mNotificationOffset, the indicator returns from ±107dp
     * to 0, and the tab text colours swap.
     */
    public void showNotificationTab() {
        ObjectAnimator notificationLayoutAnimator = ObjectAnimator.ofFloat(mNotificationLayout,
                "translationX", -mNotificationOffset, 0);
        ObjectAnimator quickToolLayoutAnimator = ObjectAnimator.ofFloat(mQuickToolLayout, "translationX",
                0, mNotificationOffset);
        ObjectAnimator tabFlagAnimator;
        if (isRtlLayout()) {
            // In RTL the indicator's offset is negative, because the tool tab sits to the left.
            tabFlagAnimator = ObjectAnimator.ofFloat(mTabFlag, "translationX", -mToolOffset, 0);
        } else {
            tabFlagAnimator = ObjectAnimator.ofFloat(mTabFlag, "translationX", mToolOffset, 0);
        }
        ObjectAnimator notificationTabTextAnimator;
        ObjectAnimator quickToolTabTextAnimator;

        if (DeviceUtils.getInstance().isRomVersion12OrLater()){
            notificationTabTextAnimator = ObjectAnimator.ofArgb(mNotificationTab, "textColor",
                    mContext.getColor(R.color.jovi_summary_color), mContext.getColor(R.color.blue_os11));
            quickToolTabTextAnimator = ObjectAnimator.ofArgb(mQuickToolTab, "textColor",
                    mContext.getColor(R.color.blue_os11), mContext.getColor(R.color.jovi_summary_color));
        } else {
            notificationTabTextAnimator = ObjectAnimator.ofArgb(mNotificationTab, "textColor",
                    mContext.getColor(R.color.jovi_summary_color), mContext.getColor(R.color.common_text_color_blue));
            quickToolTabTextAnimator = ObjectAnimator.ofArgb(mQuickToolTab, "textColor",
                    mContext.getColor(R.color.common_text_color_blue), mContext.getColor(R.color.jovi_summary_color));
        }

        // Movement uses a shared ease-out curve over 300 ms, while the colour fades run linearly
        // over 250 ms.
        PathInterpolator commonInterpolator = new PathInterpolator(0.25f, 0.1f, 0.33f, 1);
        notificationLayoutAnimator.setInterpolator(commonInterpolator);
        quickToolLayoutAnimator.setInterpolator(commonInterpolator);
        tabFlagAnimator.setInterpolator(commonInterpolator);
        notificationTabTextAnimator.setInterpolator(new LinearInterpolator());
        quickToolTabTextAnimator.setInterpolator(new LinearInterpolator());

        notificationLayoutAnimator.setDuration(300);
        quickToolLayoutAnimator.setDuration(300);
        tabFlagAnimator.setDuration(300);
        notificationTabTextAnimator.setDuration(250);
        quickToolTabTextAnimator.setDuration(250);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(notificationLayoutAnimator, quickToolLayoutAnimator, tabFlagAnimator,
                notificationTabTextAnimator, quickToolTabTextAnimator);
        set.start();
    }

    /**
     * Mirror of showNotificationTab. The notification layout leaves to the left, the tool layout
     * enters from the right, and the indicator moves out to ±mToolOffset.
     */
    public void showQuickToolTab() {
        ObjectAnimator notificationLayoutAnimator = ObjectAnimator.ofFloat(mNotificationLayout,
                "translationX", 0, -mNotificationOffset);
        ObjectAnimator quickToolLayoutAnimator = ObjectAnimator.ofFloat(mQuickToolLayout, "translationX",
                mNotificationOffset, 0);
        ObjectAnimator tabFlagAnimator;
        if (isRtlLayout()) {
            tabFlagAnimator = ObjectAnimator.ofFloat(mTabFlag, "translationX", 0, -mToolOffset);
        } else {
            tabFlagAnimator = ObjectAnimator.ofFloat(mTabFlag, "translationX", 0, mToolOffset);
        }
        ObjectAnimator notificationTabTextAnimator;
        ObjectAnimator quickToolTabTextAnimator;
        
        if (DeviceUtils.getInstance().isRomVersion12OrLater()){
            notificationTabTextAnimator = ObjectAnimator.ofArgb(mNotificationTab, "textColor",
                    mContext.getColor(R.color.blue_os11), mContext.getColor(R.color.jovi_summary_color));
            quickToolTabTextAnimator = ObjectAnimator.ofArgb(mQuickToolTab, "textColor",
                    mContext.getColor(R.color.jovi_summary_color), mContext.getColor(R.color.blue_os11));
        } else {
            notificationTabTextAnimator = ObjectAnimator.ofArgb(mNotificationTab, "textColor",
                    mContext.getColor(R.color.common_text_color_blue), mContext.getColor(R.color.jovi_summary_color));
            quickToolTabTextAnimator = ObjectAnimator.ofArgb(mQuickToolTab, "textColor",
                    mContext.getColor(R.color.jovi_summary_color), mContext.getColor(R.color.common_text_color_blue));
        }

        PathInterpolator commonInterpolator = new PathInterpolator(0.25f, 0.1f, 0.33f, 1);
        notificationLayoutAnimator.setInterpolator(commonInterpolator);
        quickToolLayoutAnimator.setInterpolator(commonInterpolator);
        tabFlagAnimator.setInterpolator(commonInterpolator);
        notificationTabTextAnimator.setInterpolator(new LinearInterpolator());
        quickToolTabTextAnimator.setInterpolator(new LinearInterpolator());
        notificationLayoutAnimator.setDuration(300);
        quickToolLayoutAnimator.setDuration(300);
        tabFlagAnimator.setDuration(300);
        notificationTabTextAnimator.setDuration(250);
        quickToolTabTextAnimator.setDuration(250);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(notificationLayoutAnimator, quickToolLayoutAnimator, tabFlagAnimator,
                notificationTabTextAnimator, quickToolTabTextAnimator);
        set.start();
    }

    /**
     * Direction is derived from the default locale, not from the view's resolved layout direction.
     */
    private boolean isRtlLayout() {
        final Locale locale = Locale.getDefault();
        final int directionality = TextUtils.getLayoutDirectionFromLocale(locale);
        return directionality == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Handles any RESULT_OK, whatever the request code. The "sortTools" extra is the reordered
     * string from the sort screen. It is used to renumber the rows and redraw the preview, without
     * writing settings here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            mDefaultTools = data.getStringExtra("sortTools");
            if (mDefaultTools != null) {
                updateQuickToolSelection(mDefaultTools);
                mToolAdapter.notifyDataSetChanged();
                new PreviewBitmapTask().execute();
            }
        }
    }

    /**
     * Drops saved entries whose package is gone, then writes the string to both the system setting
     * and the prefs, even when nothing changed.
     */
    private void removeUninstalledApps() {
        if (mDefaultApp == null) {
            return;
        }
        // Java's split drops the trailing empty element, so "a;b;" yields the two names a and b.
        String[] str = mDefaultApp.split(";");
        for (int i = 0; i < str.length; i++) {
            boolean installed = isAppInstalled(str[i]);
            if (!installed) {
                LogUtil.debug(TAG, "deleteUninstalledApp : pkgName=" + str[i]);
                mDefaultApp = removeSubstring(mDefaultApp, str[i]);
            }
        }
        Settings.System.putString(mContext.getContentResolver(), "allow_notification_applist", mDefaultApp);
        PrefsUtils.setNotificationAppList(mContext, mDefaultApp);
    }

    /**
     * Returns true once four or more entries are saved; a null string counts as empty.
     */
    private boolean isNotificationListFull() {
        if (mDefaultApp == null) {
            return false;
        }
        String temp = mDefaultApp;
        String[] mDefaultNotificationString = temp.split(";");

        if (mDefaultNotificationString.length >= 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * "com.android.mms" always counts as installed, since its label is resolved through the
     * default SMS app. For any other package, NameNotFoundException is logged and yields false.
     */
    private boolean isAppInstalled(String pkgName) {
        if ("com.android.mms".equals(pkgName)) {
            return true;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e1) {
            LogUtil.logThrowable(TAG, e1);
        }
        return packageInfo != null;
    }


    /**
     * Returns the list unchanged unless containsPackage finds the name as an entry; only then is
     * removeSubstring called.
     */
    private String removePkgNameFromList(String pkgList, String pkgName) {
        if (NotificationChooseSettings.containsPackage(pkgList, pkgName)) {
            pkgList = removeSubstring(pkgList, pkgName);
            LogUtil.info(TAG, "removePkgNameFromList : " + pkgList + "  " + pkgName);
        }
        return pkgList;
    }

    /**
     * Appends the name plus ";", e.g. "a;" and "b" give "a;b;". A null or empty name leaves the
     * list as it was. No duplicate or limit check is made here; the callers check first.
     */
    private String addPkgNameToList(String pkgList, String pkgName) {
        if (pkgName != null && pkgName.length() > 0) {
            pkgList = pkgList + pkgName;
            pkgList = pkgList + ";";
        }
        LogUtil.info(TAG, "addPkgNameToList : " + pkgList + "  " + pkgName);
        return pkgList;
    }

    /**
     * Removes the first entry equal to substr together with the one character after it, which in
     * these lists is the ";" separator. For "a;bc;d;" and "bc": index 2, count 2, length 7, and 7
     * > 5, so the result is "a;" + "d;" = "a;d;". When substr ends the string, as in "a;bc;"
     * (length 5, not > 5), everything from index on is dropped, giving "a;".
     */
    private String removeSubstring(String str, String substr) {
        int index = (";" + str + ";").indexOf(";" + substr + ";");
        int count = substr.length();    // 记录截取的字符串长度
        int length = str.length();
        if (length > index + count + 1) {
            str = str.substring(0, index) + str.subSequence(index + count + 1, length);
        } else {
            str = str.substring(0, index);
        }
        return str;
    }

    /**
     * Exact equals comparison, used both to find a tool's index in payCodeNames and to find its
     * position in the saved order.
     */
    private int indexOfPackage(String[] packages, String pkgName) { // 返回数组中与包名相同元素的下标，不存在时返回-1
        for (int i = 0; i < packages.length; i++){
            if (packages[i].equals(pkgName))
                return i;
        }
        return -1;
    }

    /**
     * The marquee repeats at most three times. It scrolls only while the view is selected, which
     * onClick switches on the tabs.
     */
    private void setupMarqueeText(TextView textView) {
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine();
        textView.setMarqueeRepeatLimit(3);
        textView.setSelected(false);
    }

    /**
     * Active means blue text and icon and a clickable layout. Inactive means the grey summary
     * colour and a non-clickable layout, so onClick gets no sort clicks. On newer ROMs the icon is
     * tinted; otherwise an unselected icon resource is swapped in.
     */
    private void updateSortButton(boolean isButtonActived) {
        if(isButtonActived){
            if (DeviceUtils.getInstance().isRomVersion12OrLater()){
                ColorUtils.setTextColor2(mSortText, R.color.blue_os11);
                ColorUtils.setImageTint(mSortIcon, R.drawable.quick_tool_sort_icon, R.color.blue_os11);
            } else {
                mSortText.setTextColor(mContext.getColor(R.color.common_text_color_blue));
                mSortIcon.setImageResource(R.drawable.quick_tool_sort_icon);
            }
            mSortLayout.setClickable(true);
        } else {
            if (DeviceUtils.getInstance().isRomVersion12OrLater()){
                ColorUtils.setTextColor2(mSortText, R.color.jovi_summary_color);
                ColorUtils.setImageTint(mSortIcon, R.drawable.quick_tool_sort_icon, R.color.jovi_summary_color);
            } else {
                mSortText.setTextColor(mContext.getColor(R.color.jovi_summary_color));
                mSortIcon.setImageResource(R.drawable.quick_tool_sort_unselected_icon);
            }
            mSortLayout.setClickable(false);
        }
    }

    /**
     * Handles notification row clicks: app rows change mDefaultApp, and toggle rows flip their
     * saved switch. Every click ends by recomputing the states and redrawing the preview.
     */
    private class NotificationClickListener implements QuickAccessAdapter.OnItemActionListener{
        public void onItemClick(int position){
            // Every click, toggle rows included, first stores 0 under this system setting.
            Settings.System.putInt(mContext.getContentResolver(), "is_default_operate", 0);
            QuickAccessItem item = mNotificationItems.get(position);
            LogUtil.info(TAG, "NotificationItemClickListener  mDefaultEnableApps = " + mDefaultApp + "  " + item.getPackageName());
            if (item.getViewType() == 0) {
                String packageName = item.getPackageName();
                if (mDefaultApp != null && NotificationChooseSettings.containsPackage(mDefaultApp, packageName)) {
                    mDefaultApp = removePkgNameFromList(mDefaultApp, packageName);
                } else if (isNotificationListFull()) {
                    Toast.makeText(mContext, R.string.notification_choose_toast, Toast.LENGTH_SHORT).show();
                    Map<String, String> params = new HashMap<>();
                    params.put("popup_name", mContext.getString(R.string.notification_choose_toast));
                    CdcTracker.getInstance().trackEvent("002|012|02|074", params);
                } else {
                    // A null selection starts from "", so the first added app gives "pkg;".
                    mDefaultApp = addPkgNameToList(mDefaultApp == null ? "" : mDefaultApp, item.getPackageName());
                }
                LogUtil.info(TAG, "removePkgNameFromList : mDefaultEnableApp=" + mDefaultApp);
                // The same string goes to both the system setting and the prefs, so the two stores
                // stay in step.
                Settings.System.putString(mContext.getContentResolver(), "allow_notification_applist", mDefaultApp);
                PrefsUtils.setNotificationAppList(mContext, mDefaultApp);
            } else if (item.getViewType() == 1) {
                // Toggles between 1 and 0; any stored value other than 1 becomes 1.
                int notificationJoviItem = SettingsUtils.getNotificationJoviSwitchState(mContext);
                if (notificationJoviItem == 1) {
                    notificationJoviItem = 0;
                } else {
                    notificationJoviItem = 1;
                }
                SettingsUtils.setNotificationJoviSwitchState(mContext, notificationJoviItem);
                // The new mode is also pushed to the connection controller, but only when one
                // exists.
                if (ConnectSdkController.getInstance() != null) {
                    ConnectSdkController.getInstance().setDisplayMode(notificationJoviItem);
                }
            } else if (item.getViewType() == 4) {
                // Same 1/0 toggle for the other toggle row, stored through its own setting.
                int scItem = SettingsUtils.getSuperXNightpearlNotification(mContext);
                if (scItem == 1) {
                    scItem = 0;
                } else {
                    scItem = 1;
                }
                SettingsUtils.setSuperXNightpearlNotification(mContext, scItem);
            }
            // The adapter is not notified here, although the item states change.
            updateNotificationSelection(mDefaultApp == null ? "" : mDefaultApp);
            new PreviewBitmapTask().execute();
        }
    }

    /**
     * Handles tool row clicks. Removing a chosen tool or adding one below the limit updates the
     * sort button, the rows, the saved setting and the preview. At the limit it returns early with
     * only a toast.
     */
    private class QuickToolClickListener implements QuickAccessAdapter.OnItemActionListener{
        public void onItemClick(int position){
            String packageName = mQuickToolItems.get(position).getPackageName();
            // This is a substring test on the joined string, the same as the one
            // refreshQuickToolList uses.
            if (mDefaultTools.contains(packageName)){
                mDefaultTools = removePkgNameFromList(mDefaultTools, packageName);
            } else if (mDefaultTools.split(";").length >= 4){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.quick_tool_max_tip), Toast.LENGTH_SHORT).show();
                Map<String, String> params = new HashMap<>();
                params.put("popup_name", mContext.getString(R.string.quick_tool_max_tip));
                CdcTracker.getInstance().trackEvent("002|012|02|074", params);
                return;
            } else {
                mDefaultTools = addPkgNameToList(mDefaultTools, packageName);
            }

            LogUtil.info(TAG, "QuickToolItemClickListener " + mDefaultTools);
            // The sort button is re-evaluated after each change, so it turns on when a second tool
            // is added and off when only one remains.
            if (mDefaultTools.split(";").length <= 1){
                updateSortButton(false);
            } else {
                updateSortButton(true);
            }
            updateQuickToolSelection(mDefaultTools);
            mToolAdapter.notifyDataSetChanged();
            SettingsUtils.setAllowedQuickTools(mContext, mDefaultTools);
            new PreviewBitmapTask().execute();
        }
    }

    /**
     * doInBackground builds the bitmap on a worker thread, and onPostExecute sets it on the
     * preview image on the UI thread.
     */
    class PreviewBitmapTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... params) {
            return buildPreviewBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            setPreviewBitmap(result);
        }

        protected Bitmap buildPreviewBitmap(Void... params) {
            // The builder is given mDefaultApp, the switch state and mDefaultTools as they are
            // when the lock is taken.
            synchronized (mPreviewLock) {
                PreviewBitmapBuilder previewBitmapBuilder = new PreviewBitmapBuilder(mDefaultApp,
                        SettingsUtils.getNotificationJoviSwitchState(mContext), mDefaultTools);
                // With smart AOD on, the special thumbnail is drawn; otherwise the notification
                // thumbnail is drawn.
                return SpecialDisplayManager.getInstance().isSmartAodEnabled() ?
                        previewBitmapBuilder.createSpecialThumb() : previewBitmapBuilder.createNotificationThumb();
            }
        }

        protected void setPreviewBitmap(Bitmap previewBitmap) {
            mPreviewImage.setImageBitmap(previewBitmap);
        }
    }
}
