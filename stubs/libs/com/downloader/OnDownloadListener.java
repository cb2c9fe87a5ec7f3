// Stand-in for PRDownloader (not served): the end of a download, delivered on the main thread.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
