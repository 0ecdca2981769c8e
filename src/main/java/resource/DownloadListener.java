/*
 * Base class for download observers. The constructor registers the new object with
 * DownloadManager, so a subclass receives updates as soon as it is created. DownloadManager calls
 * onDownloadInfoChanged only on listeners whose StyleType currently has the changed resource id.
 */
package resource;

import androidx.annotation.NonNull;

import com.vivo.nightpearl.download.StyleType;
import com.vivo.nightpearl.download.base.DownloadInfo;

/**
 * Follows the download of one online style: created for a StyleType, it is told on the main
 * thread each time that style's DownloadInfo changes (start, progress, pause, success, failure)
 * until release() is called.
 */
public abstract class DownloadListener {
    private final StyleType styleType;

    public DownloadListener(StyleType styleType) {
        this.styleType = styleType;
        DownloadManager.getInstance().addListener(this);
    }

    public StyleType getStyleType() {
        return styleType;
    }

    protected abstract void onDownloadInfoChanged(StyleType styleType, @NonNull DownloadInfo downloadInfo);

    /** Stops the updates; call it when the page that listens goes away. */
    public void release() {
        DownloadManager.getInstance().removeListener(this);
    }
}
