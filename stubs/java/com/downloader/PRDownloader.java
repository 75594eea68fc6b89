// Stand-in for PRDownloader's entry point (com.mindorks.android:prdownloader, not served): downloads
// over HTTP on background threads, callbacks on the main looper.
package com.downloader;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PRDownloader {
    private static ExecutorService executor;

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        executor();
    }

    static synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) executor = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "PRDownloader");
            t.setDaemon(true);
            return t;
        });
        return executor;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancelAll() {
        DownloadRequest.cancelAll();
    }

    public static synchronized void shutDown() {
        if (executor != null) executor.shutdownNow();
        executor = null;
    }
}
