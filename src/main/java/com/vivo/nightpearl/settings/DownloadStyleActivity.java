/*
 * Shows a preview of one clock or desk-calendar style, downloads that style's resource through
 * DownloadManager and, once a StyleDownloadTask has unpacked it, opens the matching settings or
 * preview screen. onCreate reads the style id and target from the intent and asks for
 * network-statement consent if none is stored; initViews then registers a connectivity receiver,
 * loads the cover image, creates the task and rebuilds any earlier download progress. Download
 * control is a small state machine in downloadState, moved by setCancelState, setDownloadState and
 * setPauseState and set directly once in restoreDownloadState, while previewState keeps the
 * buttons inert until the cover loads. When the network drops, the action that was interrupted is
 * recorded as a request code in pendingFrom. The shared dialog, the Wi-Fi settings result and the
 * connectivity receiver all send that code through mHandler to resumeInterruptLogic, while
 * DownloadListener updates drive updateByDownloadInfo.
 */
package com.vivo.nightpearl.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vclickdrawable.ClickFeedbackHelper;
import com.vivo.nightpearl.R;
import com.vivo.nightpearl.download.StyleType;
import com.vivo.nightpearl.download.base.DownloadInfo;
import com.vivo.nightpearl.download.base.FileDownloadStatus;
import com.vivo.nightpearl.download.base.FileDownloader;
import com.vivo.nightpearl.network.bean.DetailResponse;
import com.vivo.nightpearl.view.ProgressAnimButton;

import com.vivo.nightpearl.utils.SettingsUtils;
import com.vivo.nightpearl.utils.ScreenUtils;
import com.vivo.nightpearl.utils.DimensUtils;
import com.vivo.nightpearl.utils.FileUtils;
import com.vivo.nightpearl.utils.FontUtils;
import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.DisplayModeUtils;
import e2.NetworkUtils;
import com.vivo.nightpearl.utils.PermissionUtils;
import utils.StyleConstants;
import com.vivo.nightpearl.utils.ClockStyleTool;

import m1.DensityManager;
import com.vivo.nightpearl.utils.LogUtil;

import resource.DownloadListener;
import resource.DownloadManager;

import style.StyleDownloadTask;

import dialog.DialogBuilder;

/**
 * lock serializes the cancel, pause and next-screen launch paths against each other; most other
 * state is touched from UI callbacks and main-looper messages.
 */
public class DownloadStyleActivity extends AppCompatActivity {

    private static final String TAG = "DownloadStyleActivity";
    /**
     * Intent extra keys that createIntent writes and onCreate reads; EXTRA_OPERATION_TYPE is also
     * forwarded unchanged to StyleSettingsActivity.
     */
    private static final String EXTRA_STYLE_ID = "style";
    private static final String EXTRA_STYLE_TARGET = "target";
    private static final String EXTRA_OPERATION_TYPE = "opera_type";
    /**
     * Preference key checked by PermissionUtils.isPermissionAgreed in onCreate and written with
     * value 1 when the user agrees in the statement dialog.
     */
    private static final String KEY_STYLE_PERMISSION_STATEMENT_STATE = "network_permission_agree_state";
    /**
     * Values of previewState; that field starts at -1, so the first
     * setPreviewState(PREVIEW_INIT_STATE_LOADING) is not swallowed by its equality check.
     */
    private static final int PREVIEW_INIT_STATE_LOADING = 0;
    private static final int PREVIEW_INIT_STATE_FAIL = 1;
    private static final int PREVIEW_INIT_STATE_SUCCESS = 2;

    /**
     * What mHandler does for each code: ERROR pauses after a network failure, START resumes the
     * action named by arg1, and NETWORK opens Wi-Fi settings with arg1 as the request code.
     */
    private static final int DOWNLOAD_MSG_ERROR = 0;
    private static final int DOWNLOAD_MSG_START = 1;
    private static final int DOWNLOAD_MSG_NETWORK = 2;

    /**
     * Values of downloadState; the field is never initialised, so it starts as CANCEL. SPACE is
     * only set by restoreDownloadState when the file already finished downloading, and
     * setPreviewState treats it like an active download by showing progress and cancel.
     */
    private static final int DOWNLOAD_STATE_CANCEL = 0;
    private static final int DOWNLOAD_STATE_DOWNLOAD = 1;
    private static final int DOWNLOAD_STATE_PAUSE = 2;
    private static final int DOWNLOAD_STATE_SPACE = 3;

    /**
     * The first three codes double as resume codes for resumeInterruptLogic: DOWNLOAD reloads the
     * preview, DIALOG reruns startDownload and WIFI reruns continuePausedDownload. STYLE_SETTINGS
     * is used only when operaType is 1.
     */
    private static final int REQUEST_CODE_DOWNLOAD = 0;
    private static final int REQUEST_CODE_DIALOG = 1;
    private static final int REQUEST_CODE_WIFI = 2;
    private static final int REQUEST_CODE_STYLE_SETTINGS = 100;

    /**
     * For TARGET_DESK_CALENDAR the style id is prefixed with "desk_calendar_" before the StyleType
     * lookup, and a different next screen is opened.
     */
    private static final int TARGET_DEFAULT = 0;
    private static final int TARGET_DESK_CALENDAR = 1;

    /**
     * StyleDownloadTask.getState value that cancelDownloadTask and onResume treat as the unzip
     * having finished.
     */
    private static final int TASK_STATE_UNZIPPED = 2;

    /**
     * Pixel widths for progressButton on pads, chosen by font level. initViews applies levels 4
     * and up as they stand and keeps the layout width at level 3 or below;
     * updateProgressButtonWidth uses LEVEL_3 for level 3 or below and subtracts 66 from the
     * others.
     */
    private static final int PAD_LEVEL_3_WIDTH = 744;
    private static final int PAD_LEVEL_4_WIDTH = 708;
    private static final int PAD_LEVEL_5_WIDTH = 690;
    private static final int PAD_LEVEL_6_WIDTH = 648;
    private static final int PAD_LEVEL_ABOVE_6_WIDTH = 618;

    /**
     * A computed percentage of 100 is shown as 99, so the bar never reads full while the status is
     * still Downloading; 99 is also the value restored for an already finished download.
     */
    private static final int PROGRESS_COMPLETE = 100;
    private static final int PROGRESS_NEAR_COMPLETE = 99;
    /**
     * DELAY_INTERVAL_MS delays every handler message; CLICK_INTERVAL_MS is the debounce window, so
     * a click within 150 ms of lastClickTime is dropped.
     */
    private static final long DELAY_INTERVAL_MS = 100;
    private static final long CLICK_INTERVAL_MS = 150;


    /**
     * Created in initViews or later in loadPreview, only when the style has a non-empty resource
     * id, and released in onDestroy.
     */
    private DownloadListener downloadListener;
    private int target;
    private int styleId;
    private StyleType styleType;
    private VBlankView blankView;
    private int previewState = -1;
    private TextView typeHintView;
    private ImageView previewImage;
    private RelativeLayout progressLayout;
    private VButton downloadButton;
    private Button cancelButton;
    private ProgressAnimButton progressButton;
    private LinearLayout loadingLayout;
    /**
     * Cached pad state, so onConfigurationChanged recomputes the button width only when the pad
     * state actually flips.
     */
    private boolean isPad;

    private Context context;

    /**
     * Null until initViews runs after consent, and again after onDestroy;
     * updateByDownloadInfoSuccess dereferences it to start the unzip.
     */
    private StyleDownloadTask styleDownloadTask = null;
    private DownloadCallback downloadCallback = new DownloadCallback();

    /**
     * Receives the unzip outcome from styleDownloadTask. An error shows a toast and returns the UI
     * to the cancel state. Success opens the next screen only while the activity is resumed;
     * otherwise onResume does it by checking for the unzipped task state.
     */
    private class DownloadCallback implements StyleDownloadTask.TaskCallback {
        @Override
        public void onError() {
            onDownloadError(getResources().getString(R.string.download_error_res));
        }

        @Override
        public void onSuccess() {
            if (!isPaused) {
                startStyleSettingsActivity();
            }
        }
    }

    /**
     * Kept so showPermissionStatementDialog does not stack a second copy while one is showing.
     */
    private Dialog permissionDialog = null;
    /**
     * 1 means the next screen is started for a result, and that result is passed back through this
     * activity; any other value finishes this activity once the next screen is started.
     */
    private int operaType = -1;
    /**
     * Last displayed percentage, 0 to 99; setCancelState resets it to 0, and setDownloadState
     * pushes it to the progress button.
     */
    private int progress;
    /**
     * True between onPause and onResume; it gates DownloadCallback.onSuccess.
     */
    private boolean isPaused;

    /**
     * One timestamp shared by every debounced button, so a click on any of them opens the 150 ms
     * window for all; onResume also resets it, so taps right after returning are ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    private final Object lock = new Object();
    /**
     * -1 until a detail response reports a positive size. The traffic dialog shows a size only
     * when this is set.
     */
    private int fileSize = -1;
    private int downloadState;

    private NetworkChangeReceiver networkReceiver;
    private Dialog interruptDialog = null;
    /**
     * Request code of the action to resume when the network returns. showNetworkDialog sets it,
     * and DOWNLOAD_MSG_ERROR sets it to REQUEST_CODE_WIFI. It starts at 0, which is
     * REQUEST_CODE_DOWNLOAD.
     */
    private int pendingFrom;

    /**
     * Builds the launch intent with the three extras that onCreate expects.
     */
    public static Intent createIntent(Context context, int styleId, int target, int operationType) {
        Intent intent = new Intent(context, DownloadStyleActivity.class);
        intent.putExtra(EXTRA_STYLE_ID, styleId);
        intent.putExtra(EXTRA_STYLE_TARGET, target);
        intent.putExtra(EXTRA_OPERATION_TYPE, operationType);
        return intent;
    }

    /**
     * Forces night mode and, when DensityManager returns a dpi other than -1 that differs from the
     * current density, overrides densityDpi. Both run before super.attachBaseContext; any
     * exception is logged and the attach still happens.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        LogUtil.info(TAG, "attachBaseContext");
        try {
            AppCompatDelegate delegate = getDelegate();
            delegate.setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            DisplayMetrics dm = newBase.getResources().getDisplayMetrics();
            Configuration overrideConfiguration = new Configuration();
            int dpi = DensityManager.getStandardDensityDpi(0);
            if (dpi != -1 && dm.densityDpi != dpi) {
                overrideConfiguration.densityDpi = dpi;
                applyOverrideConfiguration(overrideConfiguration);
            }
        } catch (Exception e) {
            LogUtil.error(TAG,"e : " + e.getMessage());
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.info(TAG, "onActivityResult requestCode = " + requestCode
                + " , resultCode = " + resultCode + " , data = " + data);
        // Returns from the Wi-Fi settings screen carry the pending resume code. It is reposted as
        // DOWNLOAD_MSG_START whatever the resultCode, so resumeInterruptLogic runs after this
        // callback returns.
        if (requestCode == REQUEST_CODE_DOWNLOAD || requestCode == REQUEST_CODE_DIALOG
                || requestCode == REQUEST_CODE_WIFI) {
            Message message = Message.obtain();
            message.what = DOWNLOAD_MSG_START;
            message.arg1 = requestCode;
            mHandler.sendMessageDelayed(message, DELAY_INTERVAL_MS);
        } else if (requestCode == REQUEST_CODE_STYLE_SETTINGS && operaType == 1) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.getInstance().setupActivity(this);
        setContentView(R.layout.activity_download_style);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        context = this;
        isPad = ScreenUtils.isPadOrTablet();
        // With navigation mode 0 on API 35 or later, the root is padded by the system-bar bottom
        // inset; otherwise it is padded by the navigation bar height, or by zero when that bar is
        // hidden.
        if (SettingsUtils.getNavigationMode() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), (v, windowInsets) -> applyBottomInset(v, windowInsets));
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), (v, windowInsets) -> applyRelativeBottomInset(v, windowInsets));
        }
        try {
            target = getIntent().getIntExtra(EXTRA_STYLE_TARGET, TARGET_DEFAULT);
            styleId = getIntent().getIntExtra(EXTRA_STYLE_ID, 7);
            operaType = getIntent().getIntExtra(EXTRA_OPERATION_TYPE, -1);
            // Builds the StyleType key, for example target 1 with style 4 gives "desk_calendar_4",
            // while target 0 with style 328 gives "328".
            String str = (target == TARGET_DESK_CALENDAR) ? "desk_calendar_" + styleId : String.valueOf(styleId);
            styleType = StyleType.fromId(str);
            // An unknown style ends the screen before any view or receiver is set up.
            if (styleType == null) {
                showToast(getResources().getString(R.string.download_error));
                finish();
                return;
            }
            LogUtil.info(TAG, "mStyleId = " + styleId);
        } catch (Exception e) {
            LogUtil.error(TAG, "get intent data error: " + e.getMessage());
        }
        // The toolbar is set up whether or not consent is stored; views, receiver, preview and
        // download task are only created once consent exists.
        initToolbar();
        if (PermissionUtils.isPermissionAgreed(this, KEY_STYLE_PERMISSION_STATEMENT_STATE)) {
            initViews();
        } else {
            showPermissionStatementDialog();
        }
    }

    /**
     * The preview geometry depends on orientation, pad state and foldable state, so it is
     * recomputed on every configuration change.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.info(TAG, "onConfigurationChanged: newConfig = " + newConfig);
        updatePreviewLayout();
        boolean isPadState = ScreenUtils.isPadOrTablet();
        if (isPad != isPadState) {
            isPad = isPadState;
            updateProgressButtonWidth();
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it; confirming rechecks the
     * network and either resumes or opens Wi-Fi settings.
     */
    private void showNetworkDialog(int requestCode) {
        LogUtil.info(TAG, "showSetNetworkDialog");
        pendingFrom = requestCode;
        // The dialog is built once and reused. Its buttons act on pendingFrom, which follows the
        // latest call.
        if (interruptDialog == null) {
            interruptDialog = new DialogBuilder(context, -1)
                    .setTitle(R.string.unconnected_network_title)
                    .setMessage(R.string.unconnected_network_message)
                    .setPositiveButton(R.string.unconnected_network_true,
                            (dialog, which) -> onNetworkDialogConfirm(pendingFrom, dialog, which))
                    .setNegativeButton(R.string.cancel,
                            (dialog, which) -> onNetworkDialogCancel(pendingFrom, dialog, which))
                    .setCancelable(false)
                    .create();
        }
        // A second call while it is showing only updates pendingFrom, so the buttons act on the
        // newest request.
        if (!interruptDialog.isShowing()){
            interruptDialog.show();
        }
    }

    /**
     * fileSize is treated as bytes and rounded up to whole megabytes. For example, 1,572,864 gives
     * 1 remainder 524,288 and so 2 MB, while exactly 2,097,152 gives 2 MB; -1 uses the message
     * without a size.
     */
    private void showTrafficDownloadDialog(int fileSize) {
        LogUtil.info(TAG, "showTrafficDownloadDialog " + fileSize);
        String message;
        if (fileSize == -1) {
            message = getResources().getString(R.string.traffic_download_message_without_flow);
        } else {
            int sizeMB = fileSize / (1024 * 1024);
            int remainder = (fileSize % (1024 * 1024));
            if (remainder > 0) {
                sizeMB += 1;
            }
            message = getResources().getString(R.string.traffic_download_message, sizeMB);
        }

        // Confirming calls setDownloadState directly, so the free-space check later in
        // startDownload is not repeated on this path.
        new DialogBuilder(context, -1)
                .setTitle(R.string.traffic_download_title)
                .setMessage(message)
                .setPositiveButton(R.string.traffic_download_true,
                        (dialog, which) -> onTrafficDialogConfirm(dialog, which))
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> onTrafficDialogCancel(dialog, which))
                .create()
                .show();
    }

    /**
     * Variant used when resuming a paused download, whose message never includes a size.
     */
    private void showTrafficDownloadDialogWithoutFlow() {
        LogUtil.info(TAG, "showTrafficDownloadDialogWithoutFlow");
        new DialogBuilder(context, -1)
                .setTitle(R.string.traffic_download_title)
                .setMessage(R.string.traffic_download_message_without_flow)
                .setPositiveButton(R.string.traffic_download_true,
                        (dialog, which) -> onTrafficNoFlowConfirm(dialog, which))
                .setNegativeButton(R.string.cancel,
                        (dialog, which) -> onTrafficNoFlowCancel(dialog, which))
                .create()
                .show();
    }
    /**
     * The checks run in order: an already finished download goes straight to unzip; no connection
     * opens the network dialog with REQUEST_CODE_DIALOG, so reconnecting reruns this method; a
     * non-Wi-Fi connection asks about mobile data; too little free space in the downloads
     * directory shows a toast. Only when all pass does the download start.
     */
    private void startDownload() {
        if (DownloadManager.getInstance().isDownloadSuccess(styleType.getResId())) {
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(styleType.getResId());
            if (downloadInfo != null) {
                LogUtil.info(TAG, "continueDownloadTask: downloadSuccess");
                updateByDownloadInfoSuccess(downloadInfo);
                return;
            }
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkDialog(REQUEST_CODE_DIALOG);
            return;
        }
        // Any network type other than TYPE_WIFI takes the mobile-data confirmation path.
        if (DisplayModeUtils.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
            showTrafficDownloadDialog(fileSize);
            return;
        }
        if (FileUtils.getFreeSpaceMb(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS))
                < FileDownloader.MIN_FREE_SPACE_MB) {
            LogUtil.info(TAG, "startDownloadTask fail: do not have enough space");
            showToast(getResources().getString(R.string.download_error_space));
            return;
        }
        setDownloadState();
    }

    /**
     * Called from DownloadCallback.onSuccess and from onResume. It is held under lock, and Java
     * monitors are reentrant, so the nested synchronized in cancelDownloadTask does not block. Any
     * failure to start the next screen cancels the task and returns the UI to the cancel state.
     */
    private void startStyleSettingsActivity() {
        synchronized (lock) {
            try {
                Intent intent;
                if (target == TARGET_DESK_CALENDAR) {
                    intent = new Intent(DownloadStyleActivity.this, DeskCalendarStylePreviewActivity.class);
                    intent.putExtra("desk_calendar_style_id", styleId);
                } else {
                    intent = new Intent(DownloadStyleActivity.this, StyleSettingsActivity.class);
                    intent.putExtra("style_id", styleId);
                    intent.putExtra(EXTRA_OPERATION_TYPE, operaType);
                }
                // With operaType 1 this screen stays, so onActivityResult can forward the settings
                // result; otherwise it finishes right after launching.
                if (operaType == 1) {
                    startActivityForResult(intent, REQUEST_CODE_STYLE_SETTINGS);
                } else {
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "startStyleSettingsActivity error=" + e.getMessage());
                // cancelDownloadTask still returns early if the task already reports the unzipped
                // state, leaving the buttons as they are.
                if (styleDownloadTask != null) {
                    styleDownloadTask.cancel();
                }
                showToast(getResources().getString(R.string.download_error));
                cancelDownloadTask();
            }
        }
    }

    /**
     * Returns an empty string for any target and id pair not listed, and initViews then leaves the
     * hint view's layout text in place.
     */
    private String getTipText() {
        if (target == TARGET_DESK_CALENDAR) {
            switch (styleId) {
                case 4:
                    return getString(R.string.desk_calendar_style_moon_tips);
                case 7:
                    return getString(R.string.weather_clock_tip);
                case 10:
                    return getString(R.string.desk_calendar_style_starry_field_tips);
                case 11:
                    return getString(R.string.desk_calendar_style_lively_agile_tips);
            }
        } else if (target == TARGET_DEFAULT) {
            switch (styleId) {
                case 328:
                case 714:
                case 719:
                    return getString(R.string.weather_clock_tip);
            }
        }
        return "";
    }

    /**
     * Does nothing when the state is unchanged. LOADING and FAIL hide every download control, and
     * FAIL also stops all downloads and shows the blank view with its retry and settings buttons.
     * SUCCESS reveals the controls and picks the download button or the progress and cancel pair
     * from downloadState.
     */
    private void setPreviewState(int previewState) {
        if (this.previewState == previewState) {
            return;
        }
        this.previewState = previewState;
        switch (previewState) {
            case PREVIEW_INIT_STATE_LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                blankView.setVisibility(View.GONE);
                if (target == TARGET_DESK_CALENDAR) {
                    previewImage.setForeground(null);
                }
                typeHintView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                break;
            case PREVIEW_INIT_STATE_FAIL:
                // 停止下载
                DownloadManager.getInstance().stopAll();
                // 界面展示
                loadingLayout.setVisibility(View.GONE);
                blankView.showBlankView();
                if (target == TARGET_DESK_CALENDAR) {
                    previewImage.setForeground(null);
                }
                typeHintView.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                break;
            case PREVIEW_INIT_STATE_SUCCESS:
                loadingLayout.setVisibility(View.GONE);
                blankView.setVisibility(View.GONE);
                if (target == TARGET_DESK_CALENDAR) {
                    previewImage.setForeground(ContextCompat.getDrawable(this,
                            R.drawable.bg_desk_calendar_view));
                }
                typeHintView.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setEnabled(true);
                // Only the CANCEL state shows the plain download button; the three in-progress
                // states show progress with cancel.
                if (downloadState != DOWNLOAD_STATE_DOWNLOAD && downloadState != DOWNLOAD_STATE_PAUSE
                        && downloadState != DOWNLOAD_STATE_SPACE) {
                    setDownloadButtonVisible(true);
                } else {
                    setDownloadButtonVisible(false);
                }
                break;
            default:
        }
    }

    /**
     * Called for each DownloadListener update. Every update first removes a pending
     * DOWNLOAD_MSG_ERROR, so a network failure that is followed within 100 ms by another update
     * never triggers the pause. Exceptions are logged and the update is dropped.
     */
    private void updateByDownloadInfo(StyleType styleType, DownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.getStatus() == null) {
            LogUtil.debug(TAG, "updateBy styleType: " + styleType + " status:  downloadInfo is null");
            return;
        }
        FileDownloadStatus fileDownloadStatus = downloadInfo.getStatus();
        LogUtil.debug(TAG, "updateBy styleType: " + styleType + " downloadInfo: " + downloadInfo.toString());
        try {
            mHandler.removeMessages(DOWNLOAD_MSG_ERROR);
            switch (fileDownloadStatus) {
                case Downloading:
                    // Multiplying by 100L before dividing keeps the product in long arithmetic.
                    // For example, 3,000,000 of 4,000,000 gives 300,000,000 / 4,000,000 = 75.
                    progress = (int) (downloadInfo.getProgress() * 100L / downloadInfo.getTotal());
                    if (progress == PROGRESS_COMPLETE) {
                        progress = PROGRESS_NEAR_COMPLETE;
                    }
                    // progress is tracked in every state but only drawn while downloading, so a
                    // paused bar keeps its last value.
                    if (downloadState == DOWNLOAD_STATE_DOWNLOAD) {
                        progressButton.setProgress(progress);
                    }
                    break;
                case Fail:
                    LogUtil.debug(TAG, "updateBy Fail: ErrorType=" + downloadInfo.getErrorType());
                    // Network errors are deferred 100 ms through DOWNLOAD_MSG_ERROR, and the
                    // handler then pauses and marks the resume as REQUEST_CODE_WIFI. Other errors
                    // show a toast and pause at once.
                    if (downloadInfo.getErrorType().equals(FileDownloader.ErrorType.NetworkError)) {
                        mHandler.sendEmptyMessageDelayed(DOWNLOAD_MSG_ERROR, DELAY_INTERVAL_MS);
                    } else {
                        showToast(getResources().getString(R.string.download_error));
                        pauseDownload();
                    }
                    break;
                case Paused:
                    pauseDownload();
                    break;
                case Success:
                    // A success that arrives after a pause or cancel is ignored, so the unzip
                    // starts only from the DOWNLOAD state.
                    if (downloadState != DOWNLOAD_STATE_DOWNLOAD) {
                        LogUtil.debug(TAG, "updateBy success: mDownloadState=" + downloadState);
                        return;
                    }
                    progressButton.setProgress(PROGRESS_NEAR_COMPLETE);
                    updateByDownloadInfoSuccess(downloadInfo);
                    break;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "updateBy error=" + e.getMessage());
        }
    }

    /**
     * Starts the unzip; its outcome returns through DownloadCallback. A missing file path is
     * reported as a resource error and resets to cancel. Callers include restoreDownloadState,
     * which initViews runs only after creating styleDownloadTask, because the unzip call
     * dereferences it.
     */
    private void updateByDownloadInfoSuccess(DownloadInfo downloadInfo) {
        if (downloadInfo == null || TextUtils.isEmpty(downloadInfo.getFilePath())) {
            LogUtil.error(TAG, "downloadSuccess: filename is null");
            onDownloadError(getResources().getString(R.string.download_error_res));
            return;
        }

        setDownloadButtonVisible(false);
        if (progressButton != null) {
            progressButton.setProgressWithOutAnimation(progress);
        }
        styleDownloadTask.unzip(downloadInfo.getFilePath());
    }

    /**
     * Once the unzip has finished the resource is ready, so cancel requests are ignored; otherwise
     * the state moves to CANCEL under lock.
     */
    private void cancelDownloadTask() {
        synchronized (lock) {
            if (styleDownloadTask != null && styleDownloadTask.getState() == TASK_STATE_UNZIPPED) {
                LogUtil.debug(TAG, "cancelDownloadTask: Unzip finish");
                return;
            }
            setCancelState();
        }
    }

    /**
     * Nothing happens once the preview has loaded. Without a connection the dialog is shown with
     * REQUEST_CODE_DOWNLOAD, whose cancel button finishes the activity, since no preview exists
     * yet.
     */
    private void initPreview() {
        LogUtil.info(TAG, "initPreView");
        if (previewState == PREVIEW_INIT_STATE_SUCCESS) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkDialog(REQUEST_CODE_DOWNLOAD);
        } else {
            loadPreview();
        }
    }

    /**
     * For desk calendars, a 6 dp padding and frame foreground are always applied, but size,
     * rotation and scale change only on foldables. On a pad or in multi-window, the image is 541
     * by 239 dp, turned -90 degrees and shifted by the status bar height minus 338 px; otherwise
     * it is 632 by 278 dp, unrotated and raised 33 dp. Multi-window scales it to 0.6.
     */
    private void updatePreviewLayout() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) previewImage.getLayoutParams();
        if (target == TARGET_DESK_CALENDAR) {
            int dp6 = DimensUtils.dipToPx(context, 6.0f);
            previewImage.setPadding(dp6, dp6, dp6, dp6);
            previewImage.setForeground(ContextCompat.getDrawable(this, R.drawable.bg_desk_calendar_view));
            if (DeviceUtils.getInstance().isFoldableDevice()){
                if (ScreenUtils.isPadOrTablet() || isInMultiWindowMode()) {
                    layoutParams.width = DimensUtils.dipToPx(context, 541.0f);
                    layoutParams.height = DimensUtils.dipToPx(context, 239.0f);
                    previewImage.setLayoutParams(layoutParams);
                    previewImage.setRotation(-90.0f);
                    int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
                    previewImage.setTranslationY(statusBarHeight - 338.0f);
                } else {
                    layoutParams.width = DimensUtils.dipToPx(context, 632.0f);
                    layoutParams.height = DimensUtils.dipToPx(context, 278.0f);
                    previewImage.setLayoutParams(layoutParams);
                    previewImage.setRotation(0);
                    previewImage.setTranslationY(-DimensUtils.dipToPx(context, 33.0f));
                }
                if (isInMultiWindowMode()) {
                    previewImage.setScaleX(0.6f);
                    previewImage.setScaleY(0.6f);
                } else {
                    previewImage.setScaleX(1.0f);
                    previewImage.setScaleY(1.0f);
                }
            }
        } else if (target == TARGET_DEFAULT && StyleConstants.PREVIEW_OFFSET_STYLE_IDS.contains(styleId)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                previewImage.setTranslationY(-DimensUtils.dipToPx(context, 60.0f));
            } else {
                previewImage.setTranslationY(-DimensUtils.dipToPx(context, 30.0f));
            }
            if (styleId == 719) {
                layoutParams.width = DimensUtils.dipToPx(context, 639.0f);
                layoutParams.height = DimensUtils.dipToPx(context, 389.0f);
                if (isInMultiWindowMode()) {
                    previewImage.setScaleX(0.6f);
                    previewImage.setScaleY(0.6f);
                    previewImage.setTranslationX(0);
                } else if (ScreenUtils.isPadOrTablet()) {
                    previewImage.setScaleX(1.0f);
                    previewImage.setScaleY(1.0f);
                    previewImage.setTranslationX(DimensUtils.dipToPx(context, 64.0f));
                } else {
                    previewImage.setScaleX(1.0f);
                    previewImage.setScaleY(1.0f);
                    previewImage.setTranslationX(0);
                }
            } else {
                if (ScreenUtils.isPadOrTablet()) {
                    previewImage.setScaleX(1.5f);
                    previewImage.setScaleY(1.5f);
                } else {
                    previewImage.setScaleX(1.0f);
                    previewImage.setScaleY(1.0f);
                }
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Multi-window mode feeds the 0.6 scale in updatePreviewLayout, so the layout is recomputed on
     * each change.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, @NonNull Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        updatePreviewLayout();
    }

    /**
     * The title comes from ClockStyleTool by target, and the navigation icon goes through
     * onBackPressed rather than finish.
     */
    private void initToolbar() {
        String title;
        if (target == TARGET_DESK_CALENDAR) {
            title = ClockStyleTool.getDeskCalendarNameByStyle(styleId, context);
        } else {
            title = ClockStyleTool.getNameByStyle(styleId, context);
        }
        VToolbar toolbar = findViewById(R.id.vToolBar);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
        toolbar.bringToFront();
    }

    /**
     * Runs once consent exists, either from onCreate or from the agree button. The order matters:
     * the controls must exist before setPreviewState touches them, and the download task must
     * exist before restoreDownloadState may start an unzip.
     */
    private void initViews(){
        networkReceiver = new NetworkChangeReceiver();
        // Listens for the platform connectivity-change broadcast; the receiver is unregistered in
        // onDestroy only if this method ran.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, intentFilter);
        // type hint text view
        typeHintView = findViewById(R.id.tv_type_hint);
        FontUtils.applyToView(context, typeHintView, 5);
        String tips = getTipText();
        if (!TextUtils.isEmpty(tips)) {
            typeHintView.setText(tips);
        }

        previewImage = findViewById(R.id.iv_preview);
        updatePreviewLayout();
        DeviceUtils.getInstance().setNightMode(previewImage, 0);

        progressLayout = findViewById(R.id.layout_progress);
        downloadButton = findViewById(R.id.btn_download);
        cancelButton = findViewById(R.id.btn_cancel);
        ClickFeedbackHelper.setClickFeedback(downloadButton);
        ClickFeedbackHelper.setClickFeedback(cancelButton);
        downloadButton.setNightMode(0);
        progressButton = findViewById(R.id.btn_progress);
        // On pads the width rises with font level only above level 3, using the PAD_LEVEL
        // constants directly.
        if (ScreenUtils.isPadOrTablet()) {
            FontUtils.applyToView(context, progressButton, 5);
            int fontLevel = FontUtils.getFontLevel(context);
            ViewGroup.LayoutParams layoutParams = progressButton.getLayoutParams();
            if (fontLevel > 3) {
                if (fontLevel == 4) {
                    layoutParams.width = PAD_LEVEL_4_WIDTH;
                } else if (fontLevel == 5) {
                    layoutParams.width = PAD_LEVEL_5_WIDTH;
                } else if (fontLevel == 6) {
                    layoutParams.width = PAD_LEVEL_6_WIDTH;
                } else {
                    layoutParams.width = PAD_LEVEL_ABOVE_6_WIDTH;
                }
            }
            progressButton.setLayoutParams(layoutParams);
        }
        // On a foldable in non-pad state, the hint gets 110 dp side margins;
        // updateProgressButtonWidth later sets or clears them when the pad state flips.
        if (DeviceUtils.getInstance().isFoldableDevice()) {
            if (!ScreenUtils.isPadOrTablet()) {
                ConstraintLayout.LayoutParams layoutParamstv = (ConstraintLayout.LayoutParams) typeHintView.getLayoutParams();
                layoutParamstv.leftMargin = DimensUtils.dipToPx(context, 110);
                layoutParamstv.rightMargin = DimensUtils.dipToPx(context, 110);
                typeHintView.setLayoutParams(layoutParamstv);
            }
        }

        loadingLayout = findViewById(R.id.ll_loading);
        blankView = findViewById(R.id.blank);
        blankView.setButtonClickListeners(v -> onRetryClick(v), v -> onNetworkSettingsClick(v));
        downloadButton.setOnClickListener(v -> onDownloadClick(v));
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        progressButton.setProgressWithOutAnimation(progress);
        progressButton.setOnClickListener(v -> onProgressClick(v));

        // The loading state is set before initPreview so the spinner shows while the network check
        // or detail request runs.
        setPreviewState(PREVIEW_INIT_STATE_LOADING);
        initPreview();

        styleDownloadTask = StyleDownloadTask.create(target, styleId);
        styleDownloadTask.addCallback(downloadCallback);

        restoreDownloadState();
        // The listener is created only for a non-empty resource id; loadPreview creates it later
        // if it is still missing.
        if (!TextUtils.isEmpty(styleType.getResId())) {
            createDownloadListener();
        }
    }

    /**
     * Bound to the main looper, so every message runs on the UI thread whichever thread posted it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            LogUtil.info(TAG, "handleMessage: msg = " + msg.what);
            if (msg.what == DOWNLOAD_MSG_ERROR) {
                // Marks the next reconnect as a resume of a paused download, so the connectivity
                // receiver routes it to continuePausedDownload.
                pendingFrom = REQUEST_CODE_WIFI;
                if (!NetworkUtils.isNetworkConnected(context)) {
                    showToast(getResources().getString(R.string.download_error_unconnected_network));
                } else {
                    showToast(getResources().getString(R.string.download_error));
                }
                pauseDownload();
            } else if (msg.what == DOWNLOAD_MSG_START) {
                resumeInterruptLogic(msg.arg1);
            } else if (msg.what == DOWNLOAD_MSG_NETWORK) {
                jumpToWifiSettings(msg.arg1);
            }
        }
    };

    /**
     * Started for a result with the pending code, so returning from settings reposts
     * DOWNLOAD_MSG_START through onActivityResult. If the settings screen cannot open, the
     * activity finishes only when the pending action was the preview load.
     */
    private void jumpToWifiSettings(int requestCode) {
        LogUtil.info(TAG, "jumpToWifiSettings requestCode=" + requestCode);
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.error(TAG, "jumpToWifiSettings error:" + e.getMessage());
            if (requestCode == REQUEST_CODE_DOWNLOAD) {
                finish();
            }
        }
    }

    private void onNavigateBack(View v) {
        super.onBackPressed();
    }

    /**
     * Debounced like the other buttons, and it reruns the network check and preview load from the
     * blank view.
     */
    private void onRetryClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            LogUtil.info(TAG, "Retry Button onClick: time not enough");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        LogUtil.info(TAG, "Retry Button onClick");
        initPreview();
    }

    private void onNetworkSettingsClick(View v) {
        NetworkUtils.openNetworkSettings(context);
    }

    /**
     * Ignored until the preview has loaded, then debounced before running the full startDownload
     * checks.
     */
    private void onDownloadClick(View v) {
        if (previewState != PREVIEW_INIT_STATE_SUCCESS) {
            LogUtil.info(TAG, "mCancelButton onClick: mPreviewInitState=" + previewState);
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            LogUtil.info(TAG, "mDownloadButton onClick: time not enough");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        LogUtil.info(TAG, "mDownloadButton onClick: " + lastClickTime);
        startDownload();
    }

    private void onCancelClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            LogUtil.info(TAG, "mCancelButton onClick: time not enough");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        LogUtil.info(TAG, "mCancelButton onClick: " + lastClickTime);
        cancelDownloadTask();
    }

    /**
     * Acts as a toggle by state: CANCEL starts, PAUSE resumes and DOWNLOAD pauses. SPACE, the
     * restored-success state, matches no case, so taps then do nothing. The preview check runs
     * before the debounce, so taps ignored here do not reset lastClickTime.
     */
    private void onProgressClick(View v) {
        LogUtil.info(TAG, "mAnimButton onClick: " + downloadState + " " + previewState);
        if (previewState != PREVIEW_INIT_STATE_SUCCESS) {
            return;
        }
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            LogUtil.info(TAG, "mAnimButton onClick: time not enough");
            return;
        }
        lastClickTime = System.currentTimeMillis();
        switch (downloadState) {
            case DOWNLOAD_STATE_CANCEL:
                startDownload();
                break;
            case DOWNLOAD_STATE_PAUSE:
                continuePausedDownload();
                break;
            case DOWNLOAD_STATE_DOWNLOAD:
                pauseDownload();
                break;
        }
    }

    /**
     * <p>Apply bottom inset</p>
     */
    private static WindowInsetsCompat applyBottomInset(View v, WindowInsetsCompat insets) {
        // Clears the top and sides and pads only the bottom by the system-bar inset. The insets
        // are returned unconsumed, so child views still receive them.
        Insets insetsBar = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(0, 0, 0, insetsBar.bottom);
        return insets;
    }

    /**
     * <p>Apply Relative bottom inset</p>
     */
    private WindowInsetsCompat applyRelativeBottomInset(View v, WindowInsetsCompat insets) {
        // Uses padding relative to layout direction; only the bottom edge is ever non-zero.
        if (DeviceUtils.isNavigationBarShown(context)) {
            v.setPaddingRelative(0, 0, 0, DeviceUtils.getNavigationBarHeight(context));
        } else {
            v.setPaddingRelative(0, 0, 0, 0);
        }
        return insets;
    }


    /**
     * A dialog already showing is kept, and no second copy is built.
     */
    private void showPermissionStatementDialog() {
        LogUtil.info(TAG, "showPermissionStatementDialog");
        if (permissionDialog != null && permissionDialog.isShowing()) {
            LogUtil.debug(TAG, "showPermissionStatementDialog end");
            return;
        }
        permissionDialog = new DialogBuilder(this, -2)
                .setTitle(getResources().getString(R.string.screen_off_remind))
                .setContent(R.string.network_permission_content)
                .setPositiveButton(getResources().getString(R.string.agree),
                        (dialog, which) -> onNetworkPermissionAgree(dialog, which))
                .setNegativeButton(getResources().getString(R.string.disagree),
                        (dialog, which) -> onNetworkPermissionDisagree(dialog, which))
                .create();
        permissionDialog.show();
    }

    /**
     * The agreement is stored as 1, all DownloadManager transfers are stopped, and only then are
     * the views built; a later launch skips this dialog.
     */
    private void onNetworkPermissionAgree(DialogInterface dialog, int which) {
        dialog.dismiss();
        PermissionUtils.setPermissionAgreeState(this, KEY_STYLE_PERMISSION_STATEMENT_STATE, 1);
        DownloadManager.getInstance().stopAll();
        initViews();
    }

    private void onNetworkPermissionDisagree(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * If the connection is still missing, Wi-Fi settings open after 100 ms with the same code; if
     * it came back meanwhile, the interrupted action resumes at once.
     */
    private void onNetworkDialogConfirm(int requestCode, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!NetworkUtils.isNetworkConnected(this)) {
            Message msg = Message.obtain();
            msg.what = DOWNLOAD_MSG_NETWORK;
            msg.arg1 = requestCode;
            mHandler.sendMessageDelayed(msg, DELAY_INTERVAL_MS);
            return;
        }
        resumeInterruptLogic(requestCode);
    }

    /**
     * Only a cancelled preview load closes the screen; declining during a download leaves the
     * current state as it was.
     */
    private void onNetworkDialogCancel(int requestCode, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (requestCode == REQUEST_CODE_DOWNLOAD) {
            finish();
        }
    }

    private void onTrafficDialogConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        setDownloadState();
    }

    private static void onTrafficDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onTrafficNoFlowConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        setDownloadState();
    }

    private static void onTrafficNoFlowCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Fetches the style detail, records a positive file size and loads the cover with Glide into a
     * bitmap target. A null detail, an empty cover URL, a load failure or any throwable while
     * setting up the request all end in the FAIL state, and only a delivered bitmap sets SUCCESS.
     */
    private void loadPreview() {
        LogUtil.info(TAG, "loadPreview");
        setPreviewState(PREVIEW_INIT_STATE_LOADING);
        DownloadManager.getInstance().getResourceInfo(styleType, new DownloadManager.DownloadResultCallback() {

            @Override
            public void onSuccess(DetailResponse.Detail detailResponse) {
                LogUtil.info(TAG, "updateViewBy getResourceInfo onSuccess!");
                if (detailResponse == null) {
                    LogUtil.info(TAG, "loadPreview: detailResponse is null");
                    setPreviewState(PREVIEW_INIT_STATE_FAIL);
                    return;
                }
                LogUtil.info(TAG, "loadPreview: getOnlineCoverUrl:" + detailResponse);
                // Covers the case where the resource id was empty when initViews ran, so no
                // listener exists yet.
                if (!TextUtils.isEmpty(styleType.getResId()) && downloadListener == null) {
                    createDownloadListener();
                }
                if (detailResponse.fileSize > 0) {
                    fileSize = detailResponse.fileSize;
                }
                if (TextUtils.isEmpty(detailResponse.getOnlineCoverUrl())) {
                    setPreviewState(PREVIEW_INIT_STATE_FAIL);
                    return;
                }
                try {
                    Glide.with(context)
                            .asBitmap()
                            .load(detailResponse.getOnlineCoverUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                        @Nullable Transition<? super Bitmap> transition) {
                                    LogUtil.debug(TAG, "loadPreview: onResourceReady");
                                    previewImage.setImageBitmap(resource);
                                    setPreviewState(PREVIEW_INIT_STATE_SUCCESS);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                    LogUtil.debug(TAG, "loadPreview: onLoadCleared");
                                    // Glide calls this when the request is cleared, so the bitmap
                                    // it owned is no longer shown.
                                    previewImage.setImageDrawable(placeholder);
                                }

                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    LogUtil.debug(TAG, "loadPreview: onLoadFailed");
                                    setPreviewState(PREVIEW_INIT_STATE_FAIL);
                                }
                            });
                } catch (Throwable e) {
                    LogUtil.error(TAG, "loadPreview error:" + e.getMessage());
                    setPreviewState(PREVIEW_INIT_STATE_FAIL);
                }
            }

            @Override
            public void onFail() {
                LogUtil.info(TAG, "updateViewBy getResourceInfo onFail!");
                setPreviewState(PREVIEW_INIT_STATE_FAIL);
            }
        });
    }

    private void pauseDownload() {
        synchronized (lock) {
            setPauseState();
        }
    }

    /**
     * Resume path for a paused download. It matches startDownload except that it uses
     * REQUEST_CODE_WIFI, shows the size-less mobile-data dialog and skips the free-space check.
     */
    private void continuePausedDownload() {
        if (DownloadManager.getInstance().isDownloadSuccess(styleType.getResId())) {
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(styleType.getResId());
            if (downloadInfo != null) {
                LogUtil.info(TAG, "continueDownloadTask: downloadSuccess");
                updateByDownloadInfoSuccess(downloadInfo);
                return;
            }
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            showNetworkDialog(REQUEST_CODE_WIFI);
            return;
        }
        if (DisplayModeUtils.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
            showTrafficDownloadDialogWithoutFlow();
            return;
        }
        setDownloadState();
    }

    /**
     * Called only when the pad state flips. Pad widths come out as 744 for level 3 or below, 642
     * for 4, 624 for 5, 582 for 6 and 552 above; outside pad state the width wraps its content.
     */
    private void updateProgressButtonWidth() {
        /* for pad*/
        ViewGroup.LayoutParams layoutParams = progressButton.getLayoutParams();
        if (ScreenUtils.isPadOrTablet()) {
            int fontLevel = FontUtils.getFontLevel(context);
            if (fontLevel <= 3) {
                layoutParams.width = PAD_LEVEL_3_WIDTH;
            } else if (fontLevel == 4) {
                layoutParams.width = PAD_LEVEL_4_WIDTH - 66;
            } else if (fontLevel == 5) {
                layoutParams.width = PAD_LEVEL_5_WIDTH - 66;
            } else if (fontLevel == 6) {
                layoutParams.width = PAD_LEVEL_6_WIDTH - 66;
            } else {
                layoutParams.width = PAD_LEVEL_ABOVE_6_WIDTH - 66;
            }
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        progressButton.setLayoutParams(layoutParams);
        if (DeviceUtils.getInstance().isFoldableDevice()) {
            ConstraintLayout.LayoutParams layoutParamstv = (ConstraintLayout.LayoutParams) typeHintView.getLayoutParams();
            if (!ScreenUtils.isPadOrTablet()) {
                layoutParamstv.leftMargin = DimensUtils.dipToPx(context, 110);
                layoutParamstv.rightMargin = DimensUtils.dipToPx(context, 110);
            } else {
                layoutParamstv.leftMargin = 0;
                layoutParamstv.rightMargin = 0;
            }
            typeHintView.setLayoutParams(layoutParamstv);
        }
    }

    /**
     * Shows the message and resets to cancel, unless the unzip has already finished.
     */
    private void onDownloadError(String message) {
        showToast(message);
        cancelDownloadTask();
    }

    /**
     * Rebuilds the UI from DownloadManager when the views are created. A finished download gets
     * progress 99 and the SPACE state, then unzips. Downloading and Paused restore the percentage,
     * 40 of 80 showing 50, and reapply the matching state through the setters. Any exception
     * cancels the task. Other statuses leave the initial CANCEL state.
     */
    private void restoreDownloadState() {
        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(styleType.getResId());
        if (downloadInfo == null) {
            LogUtil.info(TAG, "restoreDownloadState: downloadInfo is null");
            return;
        }
        if (DownloadManager.getInstance().isDownloadSuccess(styleType.getResId())) {
            LogUtil.info(TAG, "restoreDownloadState: downloadSuccess");
            progress = 99;
            downloadState = DOWNLOAD_STATE_SPACE;
            updateByDownloadInfoSuccess(downloadInfo);
            return;
        }
        FileDownloadStatus fileStatus = DownloadManager.getInstance().getStatus(styleType.getResId());
        if (fileStatus == null) {
            return;
        }
        try {
            LogUtil.info(TAG, "restoreDownloadState: " + DownloadManager.getInstance().getStatus(styleType.getResId()));
            switch (DownloadManager.getInstance().getStatus(styleType.getResId())) {
                case Downloading:
                    progress = (int) (downloadInfo.getProgress() * 100L / downloadInfo.getTotal());
                    if (progress == PROGRESS_COMPLETE) {
                        progress = PROGRESS_NEAR_COMPLETE;
                    }
                    progressButton.setProgressWithOutAnimation(progress);
                    // downloadState is still CANCEL here, so setDownloadState does not return
                    // early and calls DownloadManager.download again for the running file.
                    setDownloadState();
                    setDownloadButtonVisible(false);
                    break;
                case Paused:
                    progress = (int) (downloadInfo.getProgress() * 100L / downloadInfo.getTotal());
                    if (progress == PROGRESS_COMPLETE) {
                        progress = PROGRESS_NEAR_COMPLETE;
                    }
                    progressButton.setProgressWithOutAnimation(progress);
                    setPauseState();
                    setDownloadButtonVisible(false);
                    break;
            }
        } catch (Exception e) {
            DownloadManager.getInstance().cancelTask(styleType);
        }
    }

    /**
     * Detaches everything that could call back into a destroyed activity: the listener, the task
     * callback, the shared dialog and the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(downloadListener!=null){
            downloadListener.release();
        }
        if (styleDownloadTask != null) {
            if (downloadCallback != null) {
                styleDownloadTask.removeCallback(downloadCallback);
                downloadCallback = null;
            }
            styleDownloadTask = null;
        }
        if (interruptDialog != null) {
            interruptDialog.cancel();
            interruptDialog = null;
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Each download-info change for this style is forwarded to updateByDownloadInfo.
     */
    private void createDownloadListener() {
        downloadListener = new DownloadListener(styleType) {
            @Override
            protected void onDownloadInfoChanged(StyleType styleType, @NonNull DownloadInfo downloadInfo) {
                updateByDownloadInfo(styleType, downloadInfo);
            }
        };
    }

    /**
     * Shared end point for every resume path. The network dialog is closed first, then the request
     * code picks the action to rerun; unknown codes do nothing.
     */
    private void resumeInterruptLogic(int requestCode) {
        LogUtil.info(TAG, "resumeInterruptLogic from=" + requestCode);
        if (interruptDialog != null && interruptDialog.isShowing()) {
            interruptDialog.dismiss();
        }
        switch (requestCode) {
            case REQUEST_CODE_DOWNLOAD:
                initPreview();
                break;
            case REQUEST_CODE_DIALOG:
                startDownload();
                break;
            case REQUEST_CODE_WIFI:
                continuePausedDownload();
                break;
        }
    }

    /**
     * true shows only the download button; false hides it and shows cancel with the progress bar.
     */
    private void setDownloadButtonVisible(boolean haveSpace) {
        if (haveSpace) {
            downloadButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            progressButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            progressButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Idempotent. It cancels the DownloadManager task, resets progress to 0 and shows the download
     * button; the progress bar itself is redrawn with 0 on the next setDownloadState.
     */
    private void setCancelState() {
        LogUtil.debug(TAG, "setCancelState " + downloadState);
        if (downloadState == DOWNLOAD_STATE_CANCEL) {
            return;
        }
        downloadState = DOWNLOAD_STATE_CANCEL;
        DownloadManager.getInstance().cancelTask(styleType);
        progress = 0;
        setDownloadButtonVisible(true);
    }

    /**
     * Idempotent. It hides the download button, asks DownloadManager to download this style with a
     * null second argument and redraws the bar from progress.
     */
    private void setDownloadState() {
        LogUtil.debug(TAG, "setDownloadState " + downloadState);
        if (downloadState == DOWNLOAD_STATE_DOWNLOAD) {
            return;
        }

        downloadState = DOWNLOAD_STATE_DOWNLOAD;
        setDownloadButtonVisible(false);
        DownloadManager.getInstance().download(styleType, null);
        progressButton.setProgress(progress);
    }

    /**
     * Idempotent. It pauses the transfer and relabels the progress button for continuing; button
     * visibility is left unchanged.
     */
    private void setPauseState() {
        LogUtil.debug(TAG, "setPauseState " + downloadState);
        if (downloadState == DOWNLOAD_STATE_PAUSE) {
            return;
        }
        downloadState = DOWNLOAD_STATE_PAUSE;
        DownloadManager.getInstance().pause(styleType);
        progressButton.setText(getResources().getString(R.string.continue_download));
    }

    private void showToast(String message) {
        LogUtil.info(TAG, "showDownToast");
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * If the unzip completed while the screen was paused, DownloadCallback skipped the launch, so
     * it happens here instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        lastClickTime = System.currentTimeMillis();
        LogUtil.info(TAG, "onResume: " + lastClickTime);
        if (styleDownloadTask != null && styleDownloadTask.getState() == TASK_STATE_UNZIPPED) {
            startStyleSettingsActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        isPaused = true;
    }
    /**
     * Each connected broadcast posts DOWNLOAD_MSG_START with pendingFrom, so reconnecting resumes
     * whatever was interrupted. Broadcasts under one second apart are dropped, for example a
     * second one 600 ms after the first. lastReceiveTime starts at 0, so the first broadcast
     * always passes. With the default pendingFrom of 0, the resume is initPreview, which does
     * nothing once the preview has loaded.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        private long lastReceiveTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    long currentReceiveTime = System.currentTimeMillis();
                    LogUtil.info(TAG,"Network connected , time = " + currentReceiveTime);
                    if (currentReceiveTime - lastReceiveTime < 1000) {
                        return;
                    }
                    lastReceiveTime = currentReceiveTime;
                    Message msg = Message.obtain();
                    msg.what = DOWNLOAD_MSG_START;
                    msg.arg1 = pendingFrom;
                    mHandler.sendMessageDelayed(msg, DELAY_INTERVAL_MS);
                }
            }
        }
    }
}
