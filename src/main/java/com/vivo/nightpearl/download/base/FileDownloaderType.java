/*
 * Kinds of downloader; StyleDownload is the only kind defined.
 */
package com.vivo.nightpearl.download.base;

public enum FileDownloaderType {

    StyleDownload

}
