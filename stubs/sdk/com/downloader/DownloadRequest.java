package com.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Stand-in for PRDownloader's download request (see PRDownloader). */
public final class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final OkHttpClient client = new OkHttpClient();
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Starts the download; the listener hears of its end on the main thread. Returns its id. */
    public int start(OnDownloadListener listener) {
        Schedulers.io().scheduleDirect(() -> {
            Error error = null;
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    error = new Error("HTTP " + response.code());
                } else {
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                    }
                }
            } catch (Exception e) {
                // Every failure becomes a server error message; PRDownloader flags connection
                // errors apart.
                error = new Error(String.valueOf(e.getMessage()));
            }
            Error result = error;
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                if (result == null) listener.onDownloadComplete();
                else listener.onError(result);
            });
        });
        // Counts up per process; PRDownloader derives the id from URL, folder and file name.
        return ids.incrementAndGet();
    }
}
