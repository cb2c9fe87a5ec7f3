// Stand-in for PRDownloader (not served): downloads a URL into a folder on a background thread, with tags and ids to cancel by.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest.cancelWhere(r -> r.getDownloadId() == downloadId);
    }

    public static void cancel(Object tag) {
        DownloadRequest.cancelWhere(r -> tag != null && tag.equals(r.getTag()));
    }

    public static void cancelAll() {
        DownloadRequest.cancelWhere(r -> true);
    }
}
