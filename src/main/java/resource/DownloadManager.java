/*
 * Process-wide singleton that uses one background thread for server calls and download setup, and
 * the main thread for every result. getResourceInfo reads the style list when needed and then the
 * style's detail. The detail's package address, else the list's, feeds download, which keeps a
 * DownloadInfo per resource id and hands it to FileDownloader. StyleObserver forwards
 * FileDownloader's callbacks to the listeners and clears the running mark on pause, completion or
 * failure. The list is also cached in a file and read back in the constructor, so ids are known
 * before the first network call.
 */
package resource;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.nightpearl.AODApplication;
import com.vivo.nightpearl.GsonTool;
import com.vivo.nightpearl.download.StyleType;
import com.vivo.nightpearl.download.base.DownloadInfo;
import com.vivo.nightpearl.download.base.DownloadObserver;
import com.vivo.nightpearl.download.base.FileDownloadStatus;
import com.vivo.nightpearl.download.base.FileDownloader;
import com.vivo.nightpearl.download.base.FileDownloaderType;
import com.vivo.nightpearl.network.bean.DetailResponse;
import com.vivo.nightpearl.network.bean.QueryListResponse;
import com.vivo.nightpearl.network.bean.ResourceCenterList;
import com.vivo.nightpearl.utils.APIEnvUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import utils.IoUtils;

/**
 * Online styles from the theme resource server: the list of styles (which gives each StyleType
 * its server resource id), a style's detail (cover, size, package url) and the download of its
 * package through FileDownloader. Every server address is built on APIEnvUtils.getHost(). State
 * is kept per resource id for the process; a package already on disk counts as downloaded.
 * Listeners and result callbacks run on the main thread.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /** Paths under APIEnvUtils.getHost(). */
    static final String PATH_QUERY_LIST = "aod/resource/list";
    static final String PATH_DETAIL = "aod/resource/detail";
    /** stat of a successful answer. */
    static final int STAT_OK = 200;
    /** At most this many list pages are read, so a server that always says hasNext can't loop. */
    private static final int MAX_LIST_PAGES = 20;
    /**
     * Kept in the app's internal files dir and replaced by every successful list read.
     */
    private static final String LIST_CACHE_FILE = "style_list.json";

    public interface DownloadResultCallback {
        void onSuccess(DetailResponse.Detail detail);

        void onFail();
    }

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread runs list, detail and download setup strictly in submission order. A
     * download queued after getResourceInfo therefore sees the detail that call stored.
     */
    private final ExecutorService requestExecutor = Executors.newSingleThreadExecutor();
    private final OkHttpClient httpClient = new OkHttpClient();
    private final FileDownloader fileDownloader = new FileDownloader(FileDownloaderType.StyleDownload);
    /**
     * Keyed by resource id; a record stays after success or failure until cancelTask removes it.
     */
    private final Map<String, DownloadInfo> downloadInfos = new ConcurrentHashMap<>();
    /**
     * Filled by requestDetail and read by getDownloadUrl, which prefers these addresses.
     */
    private final Map<String, DetailResponse.Detail> details = new ConcurrentHashMap<>();
    /**
     * Package addresses from the list, used when a style has no detail yet.
     */
    private final Map<String, String> listDownloadUrls = new ConcurrentHashMap<>();
    /**
     * Ids with a download queued or under way. It blocks a second start until onPaused,
     * onComplete, onFail, a missing address or cancelTask removes the id.
     */
    private final Set<String> running = ConcurrentHashMap.newKeySet();
    /**
     * Copy-on-write, so notifyChanged can keep iterating while a listener releases itself from
     * inside its callback.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadManager(Context context) {
        this.context = context;
        // The last list read from the server gives the resource ids until the next read.
        String cached = readListCache();
        if (cached != null) {
            QueryListResponse response = GsonTool.fromJson(cached, QueryListResponse.class);
            // rememberList returns early when GsonTool gave no response.
            rememberList(response);
            StyleType.init2(response, true);
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(AODApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    void addListener(DownloadListener listener) {
        // A listener is added at most once, so registering it again never doubles its callbacks.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the style's detail from the server, first the style list when the style has no
     * resource id yet. The callback runs on the main thread.
     */
    public void getResourceInfo(StyleType styleType, DownloadResultCallback callback) {
        requestExecutor.execute(() -> {
            DetailResponse.Detail detail = null;
            try {
                // Only a style with no id triggers the list read; a known id goes straight to the
                // detail request.
                if (TextUtils.isEmpty(styleType.getResId())) {
                    refreshStyleList();
                }
                String resId = styleType.getResId();
                if (!TextUtils.isEmpty(resId)) {
                    detail = requestDetail(resId);
                }
            } catch (Exception e) {
                // Any exception, network errors included, ends as a null result and so as onFail.
                LogUtil.error(TAG, "getResourceInfo " + styleType + " failed", e);
            }
            final DetailResponse.Detail result = detail;
            mainHandler.post(() -> {
                // Even with no callback, a successful detail is already stored in details for a
                // later download.
                if (callback == null) {
                    return;
                }
                if (result != null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFail();
                }
            });
        });
    }

    /**
     * Starts or resumes the download of the style's package. A download that is running already
     * is left alone (its listeners keep getting its progress). observer, when given, gets the raw
     * callbacks as well.
     */
    public void download(StyleType styleType, DownloadObserver observer) {
        final String resId = styleType.getResId();
        if (TextUtils.isEmpty(resId)) {
            LogUtil.warn(TAG, "download: no resource id for " + styleType);
            return;
        }
        // The id is marked before queueing, so a second start is ignored even while the first job
        // still waits in the executor.
        if (running.contains(resId)) {
            LogUtil.info(TAG, "download: already running " + resId);
            return;
        }
        running.add(resId);
        requestExecutor.execute(() -> {
            // Read on the executor, after any detail request queued earlier has stored its
            // address.
            String url = getDownloadUrl(resId);
            DownloadInfo info = downloadInfos.get(resId);
            // A changed address gives a fresh record, so the download starts on the new url
            // instead of resuming the old one. With no address, an existing record is kept and
            // only marked failed below.
            if (info == null || (url != null && !url.equals(info.getUrl()))) {
                info = new DownloadInfo(resId, url, getDownloadDir().getAbsolutePath(), getFileName(resId));
                info.setCreateType(DownloadInfo.CreateType.Download);
                downloadInfos.put(resId, info);
            }
            if (TextUtils.isEmpty(url)) {
                // No package address: reported like any other failed download.
                info.markFailed(FileDownloader.ErrorType.NetworkError);
                // Released here because no observer will be called for this attempt.
                running.remove(resId);
                final DownloadInfo failed = info;
                mainHandler.post(() -> notifyChanged(resId, failed));
                return;
            }
            // FileDownloader does the transfer; StyleObserver removes the running mark when it
            // ends.
            fileDownloader.startDownload(info, new StyleObserver(resId, observer));
        });
    }

    /** Pauses the style's download; its temp file stays so download() resumes it. */
    public void pause(StyleType styleType) {
        String resId = styleType.getResId();
        DownloadInfo info = downloadInfos.get(resId);
        if (info != null) {
            // Pauses by url; the running mark is cleared only when onPaused arrives.
            fileDownloader.pauseTask(info.getUrl());
        }
    }

    /**
     * Stops the style's download and forgets it: the partial file is deleted, so a later start
     * begins at 0.
     */
    public void cancelTask(StyleType styleType) {
        String resId = styleType.getResId();
        // The record is removed first, so afterwards getDownloadInfo can only find a finished
        // package on disk.
        DownloadInfo info = downloadInfos.remove(resId);
        running.remove(resId);
        if (info == null) {
            return;
        }
        fileDownloader.deleteTask(info.getUrl());
        // The partial file is deleted too, so a later download cannot resume from it.
        if (info.getTempFileName() != null) {
            File temp = new File(info.getDownloadDir(), info.getTempFileName());
            if (temp.exists() && !temp.delete()) {
                LogUtil.warn(TAG, "cancelTask: can't delete " + temp);
            }
        }
    }

    /** Pauses every running download (e.g. when the page can't show the style). */
    public void stopAll() {
        // Iterates a copy, so ids that onPaused removes meanwhile do not disturb the loop.
        for (String resId : new ArrayList<>(running)) {
            DownloadInfo info = downloadInfos.get(resId);
            if (info != null) {
                fileDownloader.pauseTask(info.getUrl());
            }
        }
    }

    /**
     * The style's download record; for a package already on disk from an earlier run, a record
     * of that file. null when there is neither.
     */
    public DownloadInfo getDownloadInfo(String resId) {
        if (TextUtils.isEmpty(resId)) {
            return null;
        }
        DownloadInfo info = downloadInfos.get(resId);
        if (info == null) {
            File file = new File(getDownloadDir(), getFileName(resId));
            // A non-empty package under the download dir from an earlier run counts as finished.
            // Its record gets CreateType.Disk, total and progress equal to the file length, and
            // Success, and it is kept for later calls. An empty file gives no record.
            if (file.isFile() && file.length() > 0) {
                info = new DownloadInfo(resId, getDownloadUrl(resId), getDownloadDir().getAbsolutePath(),
                        getFileName(resId));
                info.setCreateType(DownloadInfo.CreateType.Disk);
                info.setTotal(file.length());
                info.setProgress(file.length());
                info.setStatus(FileDownloadStatus.Success);
                downloadInfos.put(resId, info);
            }
        }
        return info;
    }

    /** Status of the style's download, null when there is no record. */
    public FileDownloadStatus getStatus(String resId) {
        DownloadInfo info = getDownloadInfo(resId);
        return info == null ? null : info.getStatus();
    }

    /** True when the style's whole package is on disk. */
    public boolean isDownloadSuccess(String resId) {
        DownloadInfo info = getDownloadInfo(resId);
        if (info == null) {
            return false;
        }
        FileDownloadStatus status = info.getStatus();
        // CacheHit counts too, but the file must still exist, so a package deleted after
        // downloading reads as not downloaded.
        return (status == FileDownloadStatus.Success || status == FileDownloadStatus.CacheHit)
                && new File(info.getFilePath()).isFile();
    }

    private void notifyChanged(String resId, DownloadInfo info) {
        for (DownloadListener listener : listeners) {
            StyleType styleType = listener.getStyleType();
            // Matched by the listener's current resource id, so a StyleType that still has no id
            // receives nothing.
            if (styleType != null && resId.equals(styleType.getResId())) {
                listener.onDownloadInfoChanged(styleType, info);
            }
        }
    }

    /** Passes FileDownloader's callbacks (already on the main thread) to the style's listeners. */
    private class StyleObserver extends DownloadObserver {
        private final String resId;
        private final DownloadObserver extra;

        StyleObserver(String resId, DownloadObserver extra) {
            this.resId = resId;
            this.extra = extra;
            if (extra != null) {
                // Read after download() stored the record, so the extra observer gets the record
                // being downloaded.
                extra.setDownloadInfo(downloadInfos.get(resId));
            }
        }

        @Override
        public void onStart(DownloadInfo info) {
            // Listeners hear of each change first, then the extra observer.
            notifyChanged(resId, info);
            if (extra != null) {
                extra.onStart(info);
            }
        }

        @Override
        public void onUpdate(DownloadInfo info) {
            notifyChanged(resId, info);
            if (extra != null) {
                extra.onUpdate(info);
            }
        }

        @Override
        public void onPaused(DownloadInfo info) {
            running.remove(resId);
            notifyChanged(resId, info);
            if (extra != null) {
                extra.onPaused(info);
            }
        }

        @Override
        public void onComplete(DownloadInfo info) {
            running.remove(resId);
            // A cache hit ends as CacheHit; to the pages it is a finished download.
            if (info.getRawStatus() == FileDownloadStatus.CacheHit) {
                info.setStatus(FileDownloadStatus.Success);
            }
            notifyChanged(resId, info);
            if (extra != null) {
                extra.onComplete(info);
            }
        }

        @Override
        public void onFail(DownloadInfo info, FileDownloader.ErrorType et, Throwable throwable) {
            running.remove(resId);
            LogUtil.warn(TAG, "download " + resId + " failed: " + et + " " + throwable);
            // A record already in Fail or Downloading keeps its state and is passed on as it is.
            if (info.getRawStatus() != FileDownloadStatus.Fail && info.getRawStatus() != FileDownloadStatus.Downloading) {
                // Refused before it started (e.g. no space): the record shows the failure.
                info.markFailed(et);
            }
            notifyChanged(resId, info);
            if (extra != null) {
                extra.onFail(info, et, throwable);
            }
        }
    }

    /** Reads every page of the style list, caches it and gives the StyleTypes their ids. */
    private void refreshStyleList() throws IOException {
        QueryListResponse all = null;
        // Pages count from 1. A failed page stops the loop but keeps what the earlier pages gave.
        for (int page = 1; page <= MAX_LIST_PAGES; page++) {
            HttpUrl url = apiUrl(PATH_QUERY_LIST);
            if (url == null) {
                return;
            }
            url = url.newBuilder().addQueryParameter("page", String.valueOf(page)).build();
            QueryListResponse response = GsonTool.fromJson(get(url), QueryListResponse.class);
            // stat is the server's code inside the body, so an HTTP 200 answer with another stat
            // still ends the loop.
            if (response == null || response.stat != STAT_OK) {
                LogUtil.warn(TAG, "style list page " + page + " failed: "
                        + (response == null ? "no answer" : response.stat + " " + response.msg));
                break;
            }
            if (all == null) {
                // The first page's response becomes the merged result and later pages extend its
                // list. Example: pages of 10, 10 and 4 items, with hasNext false on the third,
                // give one response of 24 items.
                all = response;
            } else if (response.resourceCenterList != null) {
                if (all.resourceCenterList == null) {
                    all.resourceCenterList = new ArrayList<>();
                }
                all.resourceCenterList.addAll(response.resourceCenterList);
            }
            if (!response.isHasNext()) {
                break;
            }
        }
        // When no page was read, the remembered addresses, the cache and the StyleTypes stay as
        // they were.
        if (all == null) {
            return;
        }
        // Cleared because the merged response already holds every page read.
        all.hasNext = 0;
        rememberList(all);
        writeListCache(GsonTool.toJson(all));
        StyleType.init2(all, false);
    }

    private DetailResponse.Detail requestDetail(String resId) throws IOException {
        HttpUrl url = apiUrl(PATH_DETAIL);
        if (url == null) {
            return null;
        }
        url = url.newBuilder().addQueryParameter("resId", resId).build();
        DetailResponse response = GsonTool.fromJson(get(url), DetailResponse.class);
        // A missing detail counts as a failure, just like a bad stat or an empty answer.
        if (response == null || response.stat != STAT_OK || response.detail == null) {
            LogUtil.warn(TAG, "detail " + resId + " failed: "
                    + (response == null ? "no answer" : response.stat + " " + response.msg));
            return null;
        }
        // Stored so that getDownloadUrl prefers this address over the list's.
        details.put(resId, response.detail);
        return response.detail;
    }

    private void rememberList(QueryListResponse response) {
        if (response == null || response.resourceCenterList == null) {
            return;
        }
        for (ResourceCenterList item : response.resourceCenterList) {
            // Items without an id or address are skipped, and an id seen again overwrites its
            // earlier address.
            if (item != null && item.getResId() != null && !TextUtils.isEmpty(item.getDownloadUrl())) {
                listDownloadUrls.put(item.getResId(), item.getDownloadUrl());
            }
        }
    }

    /**
     * The package address from the style's detail, else from the list; a relative address is
     * taken against the server host.
     */
    private String getDownloadUrl(String resId) {
        String url = null;
        DetailResponse.Detail detail = details.get(resId);
        if (detail != null && !TextUtils.isEmpty(detail.dlurl)) {
            url = detail.dlurl;
        } else if (listDownloadUrls.containsKey(resId)) {
            url = listDownloadUrls.get(resId);
        }
        // HttpUrl.parse accepts only absolute http or https addresses; anything else is resolved
        // as a relative reference against the host.
        if (url == null || HttpUrl.parse(url) != null) {
            return url;
        }
        HttpUrl base = hostUrl();
        HttpUrl resolved = base == null ? null : base.resolve(url);
        return resolved == null ? null : resolved.toString();
    }

    private static String getFileName(String resId) {
        // The name depends only on the id, which is how getDownloadInfo finds a package from an
        // earlier run.
        return resId + ".zip";
    }

    private File getDownloadDir() {
        // Uses external app storage when available, else a Download folder in internal storage.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        return dir;
    }

    private static HttpUrl hostUrl() {
        String host = APIEnvUtils.getHost();
        // HttpUrl.parse gives null for a host that is not an absolute http(s) address, and every
        // request is then skipped.
        HttpUrl url = host == null ? null : HttpUrl.parse(host);
        if (url == null) {
            LogUtil.warn(TAG, "no usable server host: " + host);
        }
        return url;
    }

    private static HttpUrl apiUrl(String path) {
        HttpUrl host = hostUrl();
        // resolve follows URL rules: the relative path replaces the host path's last segment
        // unless that path ends with a slash.
        return host == null ? null : host.resolve(path);
    }

    private String get(HttpUrl url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = null;
        try {
            response = httpClient.newCall(request).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body gives null instead of throwing.
            if (!response.isSuccessful() || body == null) {
                LogUtil.warn(TAG, "GET " + url.encodedPath() + " answered " + response.code());
                return null;
            }
            return body.string();
        } finally {
            // Closing in finally releases the connection on every path, including after
            // body.string() has read the body.
            IoUtils.closeQuietly(response);
        }
    }

    private String readListCache() {
        File file = new File(context.getFilesDir(), LIST_CACHE_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.error(TAG, "readListCache", e);
            return null;
        }
    }

    private void writeListCache(String json) {
        OutputStream out = null;
        try {
            // Truncates and rewrites the whole cache file on every call.
            out = new FileOutputStream(new File(context.getFilesDir(), LIST_CACHE_FILE));
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.error(TAG, "writeListCache", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
