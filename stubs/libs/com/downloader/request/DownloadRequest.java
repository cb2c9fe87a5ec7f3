// Stand-in for PRDownloader (not served): one download. start() fetches the URL with HttpURLConnection on a
// background thread into dirPath/fileName (through a .temp file) and reports on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * Each start() fetches the whole file afresh with no Range header, so unlike PRDownloader this
 * stub never resumes from an earlier .temp file, even with the database enabled.
 */
public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url, dirPath, fileName;
    private final Object tag;
    /**
     * Ids count up per request here, whereas PRDownloader derives the id from url, dirPath and
     * fileName, so the same download gets the same id there.
     */
    private final int downloadId = IDS.incrementAndGet();
    private volatile boolean cancelled;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        tag = builder.tag;
    }

    public static void cancelWhere(Predicate<DownloadRequest> which) {
        for (DownloadRequest r : RUNNING.values()) if (which.test(r)) r.cancel();
    }

    public int getDownloadId() { return downloadId; }
    public Object getTag() { return tag; }
    public String getUrl() { return url; }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) { onStartOrResumeListener = listener; return this; }
    /**
     * Stored but never called, since this stub has no pause; in PRDownloader, pause(downloadId)
     * fires this listener.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) { onPauseListener = listener; return this; }
    public DownloadRequest setOnCancelListener(OnCancelListener listener) { onCancelListener = listener; return this; }
    public DownloadRequest setOnProgressListener(OnProgressListener listener) { onProgressListener = listener; return this; }

    public int start(OnDownloadListener listener) {
        RUNNING.put(downloadId, this);
        EXECUTOR.execute(() -> run(listener));
        return downloadId;
    }

    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        RUNNING.remove(downloadId);
        if (onCancelListener != null) MAIN.post(onCancelListener::onCancel);
    }

    private void run(OnDownloadListener listener) {
        if (onStartOrResumeListener != null) MAIN.post(onStartOrResumeListener::onStartOrResume);
        File target = new File(dirPath, fileName), temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                Error error = new Error();
                error.setServerError(true);
                error.setResponseCode(code);
                error.setServerErrorMessage(code + " " + connection.getResponseMessage());
                finish(listener, error);
                return;
            }
            long total = connection.getContentLengthLong();
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) return;
                    out.write(buffer, 0, n);
                    done += n;
                    if (onProgressListener != null) {
                        Progress progress = new Progress(done, total);
                        MAIN.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (cancelled) return;
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) throw new java.io.IOException("Cannot move " + temp + " to " + target);
            finish(listener, null);
        } catch (Exception e) {
            Error error = new Error();
            error.setConnectionError(true);
            error.setServerErrorMessage(e.getMessage());
            finish(listener, error);
        } finally {
            if (connection != null) connection.disconnect();
            if (cancelled) temp.delete();
        }
    }

    private void finish(OnDownloadListener listener, Error error) {
        RUNNING.remove(downloadId);
        if (cancelled) return;
        MAIN.post(() -> {
            if (cancelled) return;
            if (error == null) listener.onDownloadComplete();
            else listener.onError(error);
        });
    }
}
