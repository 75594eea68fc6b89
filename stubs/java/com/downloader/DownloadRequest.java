// Stand-in for PRDownloader's DownloadRequest (not served): fetches the URL with HttpURLConnection on
// a background thread into dirPath/fileName (through a ".temp" file renamed when complete) and calls
// the listeners on the main looper. Cancelled requests delete their partial file and call nothing.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Set<DownloadRequest> running = new HashSet<>();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener progressListener;
    private OnStartOrResumeListener startListener;
    private volatile boolean cancelled;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    static void cancelAll() {
        synchronized (running) {
            for (DownloadRequest r : running) r.cancelled = true;
            running.clear();
        }
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /**
     * The id here is a running counter, so repeating a request gets a new id, whereas PRDownloader
     * derives the id from url, dirPath and fileName.
     */
    public int start(OnDownloadListener listener) {
        synchronized (running) {
            running.add(this);
        }
        if (startListener != null) post(startListener::onStartOrResume);
        PRDownloader.executor().execute(() -> run(listener));
        return ids.incrementAndGet();
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) r.run();
        });
    }

    private void run(OnDownloadListener listener) {
        File dir = new File(dirPath);
        // The .temp file is always rewritten from byte zero, whereas PRDownloader resumes an
        // existing partial file with a Range request.
        File part = new File(dir, fileName + ".temp");
        try {
            dir.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + url);
                long total = connection.getContentLength();
                long done = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (progressListener != null && total > 0) {
                            Progress progress = new Progress(done, total);
                            post(() -> progressListener.onProgress(progress));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            if (cancelled) {
                part.delete();
                return;
            }
            File file = new File(dir, fileName);
            file.delete();
            if (!part.renameTo(file)) throw new IOException("cannot move download to " + file);
            post(listener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            part.delete();
            post(() -> listener.onError(new Error(e.toString())));
        } finally {
            synchronized (running) {
                running.remove(this);
            }
        }
    }
}
