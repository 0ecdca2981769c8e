/*
 * Holds the mutable state of one file download: identity, source url, target directory and file
 * name fixed at construction, plus status, sizes, temp file name, error type and creation type
 * updated through setters as the download proceeds. Callers read the status in two ways: getStatus
 * hides the Deleting state, and getRawStatus does not.
 */
package com.vivo.nightpearl.download.base;

import com.vivo.nightpearl.utils.LogUtil;

import java.io.File;
import java.io.Serializable;

public class DownloadInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * Starts Idle; fileMD5 starts as an empty string, and no shown setter changes it.
     */
    private FileDownloadStatus status = FileDownloadStatus.Idle;
    private String url;    //下载来源
    private String tempFileName;//临时缓存文件名
    private String fileName;//实际下载文件名
    private String downloaddir;//下载路径
    private long total;//下载文件大小
    private long progress;//已下载量
    private String fileMD5 = "";//文件MD5
    private CreateType createType;
    private FileDownloader.ErrorType errorType;

    public enum CreateType {
        Download, Disk
    }

    public DownloadInfo(String id, String url, String downloadPath, String downloadName) {
        this.id = id;
        this.url = url;
        this.downloaddir = downloadPath;
        this.fileName = downloadName;
    }


    /**
     * 获取下载路径
     */
    public String getDownloadDir() {
        return downloaddir;
    }

    public String getFilePath() {
        // Joins with the platform separator, so directory "/data/res" and name "a.zip" give
        // "/data/res/a.zip"; a directory that already ends in a separator yields a doubled one.
        return downloaddir + File.separator + fileName;
    }

    /**
     * 获取下载状态，删除中视为空闲
     */
    public FileDownloadStatus getStatus() {
        FileDownloadStatus s = status;
        // A file being deleted reads as Idle here; getRawStatus still returns Deleting, and
        // DownloadObserver.notifyUpdate compares against that raw value.
        if (status == FileDownloadStatus.Deleting) {
            s = FileDownloadStatus.Idle;
        }
        return s;
    }

    public FileDownloader.ErrorType getErrorType() {
        return errorType;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public String getFileName() {
        return fileName;
    }

    public String getId() {
        return id;
    }

    public long getProgress() {
        return progress;
    }

    public FileDownloadStatus getRawStatus() {
        return status;
    }

    /**
     * 获取下载的临时文件名
     */
    public String getTempFileName() {
        return tempFileName;
    }


    /**
     * 获取下载总大小
     */
    public long getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public void setCreateType(CreateType createType) {
        this.createType = createType;
    }

    /**
     * Sets status and error type together, so a Fail status read afterwards has its cause
     * available through getErrorType.
     */
    public void markFailed(FileDownloader.ErrorType et) {
        status = FileDownloadStatus.Fail;
        errorType = et;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStatus(FileDownloadStatus status) {
        this.status = status;
    }

    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    @Override
    public String toString() {
        String s = "id: " + id +
                " status: " + status +
                " total: " + total +
                " progress: " + progress +
                " createType: " + createType +
                " fileMD5: " + fileMD5 +
                " filename: " + fileName +
                " tempfilename: " + tempFileName +
                " downloaddir: " + downloaddir;
        // The url is appended only when LogUtil.isEngBuild is true, so other builds keep it out of
        // the string.
        if (LogUtil.isEngBuild) {
            s += " url: " + url;
        }
        return s;
    }
}
