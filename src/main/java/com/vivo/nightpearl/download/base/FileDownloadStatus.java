/*
 * States of one download; DownloadInfo.getStatus reports Deleting as Idle.
 */
package com.vivo.nightpearl.download.base;

public enum FileDownloadStatus {
    Idle, Downloading, Paused, CacheHit, Success, Fail, Deleting;
}
