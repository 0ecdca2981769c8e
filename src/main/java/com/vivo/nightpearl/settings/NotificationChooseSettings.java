/*
 * Builds a settings screen of checkbox preferences that choose which apps' notifications are
 * allowed. The choice is saved as a semicolon-terminated package string, both in Settings.System
 * under "allow_notification_applist" and through PrefsUtils. onCreate starts loadAppsInBackground
 * on a pool thread, which picks the candidate list, keeps only installed packages and reads the
 * saved string. It then messages the main-thread handler, which builds the preferences. Clicks add
 * or remove a package in that string; on non-overseas devices BitmapGenerationTask then redraws a
 * header image from openSwitchApps, a list shared between threads under lock.
 */
package com.vivo.nightpearl.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.vivo.nightpearl.R;

import com.vivo.nightpearl.utils.ConfigXmlHandler;
import com.vivo.nightpearl.utils.NotificationBitmapBuilder;
import com.vivo.nightpearl.utils.PrefsUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.SettingsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import common.ThreadPoolManager;
import com.vivo.nightpearl.utils.LogUtil;
import com.vivo.nightpearl.utils.ReflectUtils;

import org.xml.sax.SAXException;

public class NotificationChooseSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener {
    /**
     * Fallback candidate packages, filled once by the static block; used directly on non-overseas
     * devices and when the XML config fails to parse.
     */
    private static final List<String> defaultApps = new ArrayList();
    /**
     * Message code sent by loadAppsInBackground; handleMessage ignores any other value.
     */
    private static int messageWhat = 1;
    private Context context;
    /**
     * Enabled packages joined as "pkg;pkg;", each entry ending in ';'; reloaded from
     * Settings.System by refreshAppLists and rewritten on every add or remove.
     */
    private String enabledApps = "";
    /**
     * Candidate packages that may appear on the screen, before filtering for installed ones.
     */
    private List<String> enabledAppList = new ArrayList();
    /**
     * Installed subset of enabledAppList, rebuilt by refreshAppLists; its order sets the
     * preference order.
     */
    private List<String> installedAllowedApps = new ArrayList();
    /**
     * Set by startLoading so that the first onResume skips a rebuild, because the background load
     * builds the list itself.
     */
    private boolean firstLoad;
    /**
     * Created during activity construction on the main thread, so with no explicit Looper it
     * handles messages there; this lets the pool thread hand off preference building.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs once the background load has finished, so the preferences are built with init
            // true and the thumbnail is redrawn with the now-filled openSwitchApps.
            if (msg.what == NotificationChooseSettings.messageWhat) {
                NotificationChooseSettings.this.updatePreferences(true);
                if (!DeviceUtils.getInstance().isOverseas()) {
                    new BitmapGenerationTask().execute(new Void[0]);
                }
            }
        }
    };
    private ImageView imageView;
    private Bitmap bitmap;

    /**
     * True only when the system property reads exactly "yes"; it decides whether the extra
     * assistant preference and its category are shown on non-overseas devices.
     */
    private boolean joviIpcSupport = false;
    /**
     * Guards openSwitchApps, which the pool thread, the AsyncTask worker thread and the main
     * thread all touch.
     */
    private final Object lock = new Object();
    private Preference joviBeforeCategory;
    private Preference joviTipCategory;
    private View headerView;
    private PackageManager packageManager = null;
    /**
     * Set by any parser or IO exception in readAllowedAppsFromXml and never cleared, so later
     * reads in the same activity also fall back to defaultApps.
     */
    private boolean parseFailed = false;
    /**
     * Packages passed to NotificationBitmapBuilder for the header thumbnail; entries are added
     * when enabled and removed when unchecked, never duplicated.
     */
    private List<String> openSwitchApps = new ArrayList();
    private PreferenceScreen screen;
    private Preference titleCategory;
    /**
     * Maps a package key to its preference so that a click can set the checked state; cleared and
     * refilled whenever updatePreferences rebuilds with init false.
     */
    private HashMap<String, Preference> preferenceMap = new HashMap<>();

    /**
     * Builds the thumbnail off the main thread and hands it to the header ImageView in
     * onPostExecute on the main thread.
     */
    private class BitmapGenerationTask extends AsyncTask<Void, Void, Bitmap> {
        public BitmapGenerationTask() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return generateBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBitmap(bitmap);
        }

        /**
         * Under lock, adds or removes the assistant package in openSwitchApps to match the
         * SettingsUtils switch state (1 adds, 0 removes, any other value leaves it alone), then
         * builds the thumbnail from that list.
         */
        protected Bitmap generateBitmap(Void... params) {
            Bitmap bitmap;
            synchronized (NotificationChooseSettings.this.lock) {
                if (NotificationChooseSettings.this.joviIpcSupport) {
                    if (SettingsUtils.getNotificationJoviSwitchState(NotificationChooseSettings.this.context) == 1 && !NotificationChooseSettings.this.openSwitchApps.contains("com.vivo.assistant")) {
                        NotificationChooseSettings.this.openSwitchApps.add("com.vivo.assistant");
                    } else if (SettingsUtils.getNotificationJoviSwitchState(NotificationChooseSettings.this.context) == 0 && NotificationChooseSettings.this.openSwitchApps.contains("com.vivo.assistant")) {
                        NotificationChooseSettings.this.openSwitchApps.remove("com.vivo.assistant");
                    }
                }
                LogUtil.info("NotificationChooseSettings", "BitmapGerationTask: openAppsSwitchs=" + NotificationChooseSettings.this.openSwitchApps.toString());
                bitmap = new NotificationBitmapBuilder(NotificationChooseSettings.this.openSwitchApps).buildThumbnail();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            // Recycles the previous thumbnail before replacing it; the ImageView then shows only
            // the new bitmap, so the old one is no longer drawn.
            if (NotificationChooseSettings.this.bitmap != null) {
                NotificationChooseSettings.this.bitmap.recycle();
            }
            NotificationChooseSettings.this.bitmap = bitmap;
            NotificationChooseSettings.this.imageView.setImageBitmap(bitmap);
        }
    }

    static {
        // Chooses the fallback candidate list by region: a long list for overseas devices and four
        // packages otherwise.
        if (DeviceUtils.getInstance().isOverseas()) {
            defaultApps.add("com.android.dialer");
            defaultApps.add("com.android.mms");
            defaultApps.add("com.tencent.mm");
            defaultApps.add("com.tencent.mobileqq");
            defaultApps.add("com.bbm");
            defaultApps.add("com.imo.android.imoim");
            defaultApps.add("jp.naver.line.android");
            defaultApps.add("com.facebook.orca");
            defaultApps.add("com.viber.voip");
            defaultApps.add("com.tencent.mm");
            defaultApps.add("com.whatsapp");
            defaultApps.add("com.zing.zalo");
            defaultApps.add("com.instagram.android");
            defaultApps.add("com.twitter.android");
            defaultApps.add("com.facebook.katana");
            defaultApps.add("com.facebook.pages.app");
            defaultApps.add("org.telegram.messenger");
            defaultApps.add("com.whatsapp.w4b");
            defaultApps.add("com.facebook.lite");
            defaultApps.add("com.snapchat.android");
            defaultApps.add("com.tinder");
            defaultApps.add("com.reddit.frontpage");
            defaultApps.add("com.microsoft.teams");
            defaultApps.add("org.thoughtcrime.securesms");
            defaultApps.add("com.discord");
            defaultApps.add("com.google.android.gm");
            defaultApps.add("com.microsoft.office.outlook");
            defaultApps.add("ru.yandex.mail");
            defaultApps.add("com.yahoo.mobile.client.android.mail");
            defaultApps.add("com.zhiliaoapp.musically.go");
            defaultApps.add("com.imo.android.imoimhd");
            defaultApps.add("com.instagram.lite");
        } else {
            defaultApps.add("com.android.phone");
            defaultApps.add("com.android.mms");
            defaultApps.add("com.tencent.mm");
            defaultApps.add("com.tencent.mobileqq");
        }
    }

    /**
     * Appends pkgName plus ';' to enabledApps and records it in openSwitchApps, then persists the
     * whole string to both stores.
     */
    private void addPackageToEnabled(String pkgName) {
        if (pkgName != null && pkgName.length() > 0) {
            if (this.enabledApps == null) {
                this.enabledApps = "";
            }
            this.enabledApps += pkgName;
            this.enabledApps += ";";
            synchronized (this.lock) {
                if (!this.openSwitchApps.contains(pkgName)) {
                    this.openSwitchApps.add(pkgName);
                }
            }
        }
        // Runs even when pkgName is null or empty, in which case the unchanged string is written
        // back.
        Settings.System.putString(this.context.getContentResolver(), "allow_notification_applist", this.enabledApps);
        PrefsUtils.setNotificationAppList(this.context, this.enabledApps);
        LogUtil.info("NotificationChooseSettings", "addPkgNameToList : mDefaultEnableApp=" + this.enabledApps);
    }

    /**
     * Drops entries whose package is no longer installed, so that isEnabledListFull counts only
     * live packages before an add.
     */
    private void deleteUninstalledApps() {
        if (enabledApps != null) {
            // Iterates over the array split before any removal while enabledApps is reassigned, so
            // each removal works on the already-shortened string.
            for (String pkgName : enabledApps.split(";")) {
                if (!isPackageInstalled(pkgName)) {
                    LogUtil.debug("NotificationChooseSettings", "deleteUninstalledApp : pkgName=" + pkgName);
                    this.enabledApps = removePackageFromString(this.enabledApps, pkgName);
                }
            }
        }
    }

    /**
     * Prefers the alternative dialer package when it is installed and otherwise returns the
     * platform dialer name; used only to look up a display label.
     */
    private String getDialerPackage() {
        if (isPackageInstalled("com.google.android.dialer")) {
            return "com.google.android.dialer";
        }
        return "com.android.dialer";
    }

    /**
     * Returns the system default SMS app, falling back to "com.android.mms" when none is set.
     */
    private String getDefaultSmsPackage() {
        String smsApp = Telephony.Sms.getDefaultSmsPackage(this);
        if (!TextUtils.isEmpty(smsApp)) {
            LogUtil.info("NotificationChooseSettings", "default sms application is " + smsApp);
            return smsApp;
        }
        return "com.android.mms";
    }

    private boolean isPackageInstalled(String pkgName) {
        // The SMS and dialer placeholders count as installed whatever the device has;
        // updatePreferences swaps them for the real default packages when it looks up labels.
        if ("com.android.mms".equals(pkgName)) {
            return true;
        }
        if ("com.android.dialer".equals(pkgName)) {
            return true;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logThrowable("NotificationChooseSettings", e);
        }
        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * split drops the trailing empty string, so "a;b;c;d;" gives 4 entries and counts as full
     * while "a;b;c;" gives 3 and does not.
     */
    private boolean isEnabledListFull() {
        if (enabledApps != null && enabledApps.split(";").length >= 4) {
            return true;
        }
        return false;
    }

    /**
     * Runs on a pool thread: chooses the candidates, filters and loads state, then signals the
     * main thread, because preferences may only be changed there.
     */
    private void loadAppsInBackground() {
        if (DeviceUtils.getInstance().isOverseas()) {
            readAllowedAppsFromXml();
        } else {
            this.enabledAppList = defaultApps;
        }
        refreshAppLists();
        this.handler.sendEmptyMessage(messageWhat);
    }

    /**
     * Sets firstLoad before the executor starts, so the onResume that follows onCreate sees it as
     * true.
     */
    private void startLoading() {
        this.firstLoad = true;
        ThreadPoolManager.getInstance().getExecutor().execute(() -> loadAppsInBackground());
    }

    /**
     * Parses the "nightpearl_configs.xml" asset with ConfigXmlHandler into enabledAppList; if
     * parsing fails, the stream is closed and the list falls back to defaultApps.
     */
    private void readAllowedAppsFromXml() {
        InputStream inputStream = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            inputStream = this.context.getResources().getAssets().open("nightpearl_configs.xml");
            ConfigXmlHandler handler2 = new ConfigXmlHandler();
            parser.parse(inputStream, handler2);
            this.enabledAppList = handler2.getEnableList();
            LogUtil.debug("NotificationChooseSettings", "readAllowedAppFromXML -- mEnableApps=" + this.enabledAppList.size());
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                // Checked after closing on the success path as well, because parseFailed may still
                // be set by an earlier call.
                if (this.parseFailed) {
                    LogUtil.debug("NotificationChooseSettings", "read from xml failed, set default value");
                    this.enabledAppList = defaultApps;
                }
            } catch (IOException e) {
                LogUtil.logThrowable("NotificationChooseSettings", e);
            }
            // The success path returns here, so the closing block after the catch clauses runs
            // only after one of the three checked exceptions.
            return;
        } catch (ParserConfigurationException pe) {
            this.parseFailed = true;
            LogUtil.error("NotificationChooseSettings", "parser exception e=" + pe);
        } catch (SAXException se) {
            this.parseFailed = true;
            LogUtil.error("NotificationChooseSettings", "sax exception e=" + se);
        } catch (IOException ie) {
            this.parseFailed = true;
            LogUtil.error("NotificationChooseSettings", "io exception e=" + ie);
        } catch (Throwable th) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (this.parseFailed) {
                    LogUtil.debug("NotificationChooseSettings", "read from xml failed, set default value");
                    this.enabledAppList = defaultApps;
                }
            } catch (IOException e2) {
                LogUtil.logThrowable("NotificationChooseSettings", e2);
            }
            // For any other throwable, closes the stream and applies the fallback, then rethrows
            // it to the pool thread.
            throw th;
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (this.parseFailed) {
                LogUtil.debug("NotificationChooseSettings", "read from xml failed, set default value");
                this.enabledAppList = defaultApps;
            }
        } catch (IOException e3) {
            LogUtil.logThrowable("NotificationChooseSettings", e3);
        }
    }

    // Removes the first entry equal to content together with its trailing ';' separator.
    private String removePackageFromString(String src, String content) {
        // Worked example: for src "a;bb;c;" and content "bb", the padded search gives 2, which is
        // where "bb" starts in src; 7 > 5, so the result is "a;" + "c;" = "a;c;". For src "a;bb;"
        // the length check fails (5 > 5) and only "a;" is kept.
        int first = (";" + src + ";").indexOf(";" + content + ";");
        int removeNum = content.length() + 1;
        int totalLen = src.length();
        if (totalLen > first + removeNum) {
            return src.substring(0, first) + src.subSequence(first + removeNum, totalLen);
        }
        return src.substring(0, first);
    }

    /**
     * Padding both sides with ';' makes this a whole-entry match: with list "a;bb;", "bb" matches
     * but "b" does not, because ";b;" never occurs.
     */
    static boolean containsPackage(String list, String pkgName) {
        return (";" + list + ";").contains(";" + pkgName + ";");
    }

    /**
     * Persists only when the string mentions pkgName; openSwitchApps is cleaned in either case so
     * the thumbnail loses the package.
     */
    private void removePkgNameFromList(String tmpStrings, String pkgName) {
        if (tmpStrings.contains(pkgName)) {
            this.enabledApps = removePackageFromString(tmpStrings, pkgName);
            LogUtil.info("NotificationChooseSettings", "removePkgNameFromList : mDefaultEnableApp=" + this.enabledApps);
            Settings.System.putString(this.context.getContentResolver(), "allow_notification_applist", this.enabledApps);
            PrefsUtils.setNotificationAppList(this.context, this.enabledApps);
        }
        synchronized (this.lock) {
            if (this.openSwitchApps.contains(pkgName)) {
                this.openSwitchApps.remove(pkgName);
            }
        }
    }

    /**
     * Handles both preference types this screen creates and ignores null, such as a key missing
     * from preferenceMap.
     */
    private void setPreferenceChecked(Preference preference, boolean checked) {
        if (preference == null) {
            return;
        }
        if (preference instanceof CheckablePreferences) {
            ((CheckablePreferences) preference).setChecked(checked);
        } else if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked(checked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // The system property is read through ReflectUtils with "no" as the default, so a missing
        // property leaves the flag false.
        this.joviIpcSupport = ReflectUtils.getSystemProperty("persist.vivo.jovi_vipc_support", "no").equals("yes");
        LogUtil.info("NotificationChooseSettings", "mJoviIpcSupport is " + this.joviIpcSupport);
        addPreferencesFromResource(R.xml.remind_notification_settings_jovios);
        this.packageManager = this.context.getPackageManager();
        this.screen = (PreferenceScreen) findPreference("screen_off_notification_root");
        this.joviBeforeCategory = (PreferenceCategory) findPreference("notification_jovi_before");
        this.joviTipCategory = (PreferenceCategory) findPreference("notification_jovi_tip");
        this.titleCategory = (PreferenceCategory) findPreference("screen_off_notification_title");
        // Loading starts before the header is set up; the preferences appear only later, when the
        // handler message arrives.
        startLoading();
        if (!DeviceUtils.getInstance().isOverseas()) {
            this.headerView = LayoutInflater.from(this.context).inflate(R.layout.notification_view, null);
            getListView().addHeaderView(this.headerView);
            getListView().setItemsCanFocus(false);
            this.imageView = this.headerView.findViewById(R.id.notification_imageview);
            // This first thumbnail may be built before the background load fills openSwitchApps;
            // the handler starts another task once loading ends.
            new BitmapGenerationTask().execute(new Void[0]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.debug("NotificationChooseSettings", "onDestroy");
        // Empties the screen so that the dynamically added preferences, which hold this listener,
        // are released along with the activity.
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().removeAll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        LogUtil.debug("NotificationChooseSettings", "onPreferenceClick : preference=" + preference.getKey());
        // Every click sets "is_default_operate" to 0 in Settings.System, before the toggle logic
        // runs.
        Settings.System.putInt(this.context.getContentResolver(), "is_default_operate", 0);
        // A null string or a key missing from it means the click should enable the package;
        // otherwise it disables it.
        if (this.enabledApps == null || !containsPackage(this.enabledApps, preference.getKey())) {
            // The assistant key is never added to enabledApps; its state comes only from
            // SettingsUtils, as read by updatePreferences and generateBitmap.
            if (!"com.vivo.assistant".equals(preference.getKey())) {
                deleteUninstalledApps();
                // Only overseas devices enforce the four-entry limit and show a toast instead of
                // adding; elsewhere any number of packages can be enabled.
                if (isEnabledListFull() && DeviceUtils.getInstance().isOverseas()) {
                    Toast.makeText(this.context, R.string.notification_choose_toast, Toast.LENGTH_SHORT).show();
                } else {
                    addPackageToEnabled(preference.getKey());
                    setPreferenceChecked((Preference) this.preferenceMap.get(preference.getKey()), true);
                }
            }
        } else {
            removePkgNameFromList(this.enabledApps, preference.getKey());
            setPreferenceChecked((Preference) this.preferenceMap.get(preference.getKey()), false);
        }
        if (!DeviceUtils.getInstance().isOverseas()) {
            new BitmapGenerationTask().execute(new Void[0]);
        }
        // Returns false, so the click is not reported as handled by this listener.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.debug("NotificationChooseSettings", "onResume : mFirstLoad=" + this.firstLoad);
        // Skips the first resume after onCreate, because loadAppsInBackground is still building or
        // has just built the list.
        if (this.firstLoad) {
            this.firstLoad = false;
            return;
        }
        // Later resumes re-read installed packages and the saved string, since either may have
        // changed while the screen was hidden, then rebuild the screen from scratch.
        refreshAppLists();
        updatePreferences(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void refreshAppLists() {
        // Cleared first so that repeated calls from onResume don't accumulate duplicates.
        this.installedAllowedApps.clear();
        for (String packageName : this.enabledAppList) {
            if (isPackageInstalled(packageName)) {
                this.installedAllowedApps.add(packageName);
            } else {
                LogUtil.error("NotificationChooseSettings", "app not install:" + packageName);
            }
        }
        // The saved string in Settings.System is the source of truth here, replacing any in-memory
        // value.
        this.enabledApps = Settings.System.getString(this.context.getContentResolver(), "allow_notification_applist");
        if (this.enabledApps == null && !DeviceUtils.getInstance().isOverseas()) {
            // With nothing saved yet, non-overseas devices start with all four default packages
            // enabled; overseas devices keep null, and nothing starts checked.
            this.enabledApps = "com.android.phone;com.android.mms;com.tencent.mm;com.tencent.mobileqq;";
        }
        // Only adds to openSwitchApps; entries already present stay even if they are no longer
        // enabled.
        synchronized (this.lock) {
            if (this.enabledApps != null) {
                for (int i = 0; i < this.installedAllowedApps.size(); i++) {
                    if (this.enabledApps.contains((CharSequence) this.installedAllowedApps.get(i)) && !this.openSwitchApps.contains(this.installedAllowedApps.get(i))) {
                        this.openSwitchApps.add(this.installedAllowedApps.get(i));
                    }
                }
            }
            LogUtil.debug("NotificationChooseSettings", "loadApp -- mAllowedApps=" + this.installedAllowedApps.toString() + ";mDefaultEnableApp=" + this.enabledApps + ";  mOpenAppsSwitchs=" + this.openSwitchApps.toString());
        }
    }

    /**
     * With init true it trims the XML-inflated categories this device type doesn't use; with init
     * false it empties the screen and re-adds the one leading category. Either way it then appends
     * one checkbox per installed candidate.
     */
    protected void updatePreferences(boolean init) {
        if (init) {
            if (!DeviceUtils.getInstance().isOverseas()) {
                if (!this.joviIpcSupport) {
                    this.screen.removePreference(this.joviBeforeCategory);
                    this.screen.removePreference(this.joviTipCategory);
                }
                if (this.titleCategory != null) {
                    this.screen.removePreference(this.titleCategory);
                }
                this.screen.removePreference(this.joviTipCategory);
            } else {
                this.screen.removePreference(this.joviBeforeCategory);
                this.screen.removePreference(this.joviTipCategory);
            }
        } else {
            // Clearing the map along with the screen keeps click lookups from reaching preferences
            // that are no longer shown.
            this.screen.removeAll();
            this.preferenceMap.clear();
            if (DeviceUtils.getInstance().isOverseas()) {
                this.screen.addPreference(this.titleCategory);
            } else if (this.joviIpcSupport) {
                this.screen.addPreference(this.joviBeforeCategory);
            }
        }
        LogUtil.info("NotificationChooseSettings", "updatePreference init:" + init + " size:" + this.installedAllowedApps.size());
        for (int i = 0; i < this.installedAllowedApps.size(); i++) {
            Preference checkboxPref = null;
            if (!DeviceUtils.getInstance().isOverseas()) {
                checkboxPref = new CheckBoxPreference(this.context);
            } else {
                checkboxPref = new CheckablePreferences(this.context);
            }
            try {
                String pkgName = (String) this.installedAllowedApps.get(i);
                if ("com.android.mms".equals(pkgName)) {
                    // The key stays the placeholder name, and only the label lookup uses the real
                    // default app; for example, a device whose default SMS app is another package
                    // shows that app's name under the "com.android.mms" key.
                    pkgName = getDefaultSmsPackage();
                }
                if ("com.android.dialer".equals(pkgName)) {
                    pkgName = getDialerPackage();
                }
                String appName = (String) this.packageManager.getApplicationLabel(this.packageManager.getApplicationInfo(pkgName, 0));
                // Checked state is an entry match against the joined enabledApps string.
                if (this.enabledApps != null && containsPackage(this.enabledApps, (String) this.installedAllowedApps.get(i))) {
                    setPreferenceChecked(checkboxPref, true);
                } else {
                    setPreferenceChecked(checkboxPref, false);
                }
                // The key is the candidate package name that onPreferenceClick checks against
                // enabledApps and preferenceMap.
                checkboxPref.setKey((String) this.installedAllowedApps.get(i));
                checkboxPref.setTitle(appName);
                // Order starts at 1 and follows installedAllowedApps, placing these entries after
                // any category left on the screen.
                checkboxPref.setOrder(i + 1);
                checkboxPref.setOnPreferenceClickListener(this);
                this.preferenceMap.put((String) this.installedAllowedApps.get(i), checkboxPref);
            } catch (Exception e) {
                LogUtil.logThrowable("NotificationChooseSettings", e);
            }
            this.screen.addPreference(checkboxPref);
        }
        // The assistant entry is not stored in preferenceMap, so its checked state is refreshed
        // only by rebuilding the screen.
        if (!DeviceUtils.getInstance().isOverseas() && this.joviIpcSupport) {
            Preference joviPref = new CheckBoxPreference(this.context);
            try {
                joviPref.setKey("com.vivo.assistant");
                joviPref.setTitle("Jovi");
                // Fixed order 10, so with more than nine app entries it sorts among them rather
                // than after them.
                joviPref.setOrder(10);
                if (SettingsUtils.getNotificationJoviSwitchState(this.context) == 1) {
                    setPreferenceChecked(joviPref, true);
                } else {
                    setPreferenceChecked(joviPref, false);
                }
                joviPref.setOnPreferenceClickListener(this);
            } catch (Exception e2) {
                LogUtil.logThrowable("NotificationChooseSettings", e2);
            }
            this.screen.addPreference(joviPref);
        }
    }
}
