package com.downloader;

/**
 * Stand-in for the PRDownloader library, which no registry here serves: downloads a URL into a
 * file over the app's HTTP client (OkHttp) on the io scheduler and reports on the main thread.
 * Only the members the app calls.
 */
public final class PRDownloader {
    private PRDownloader() {
    }

    /**
     * Needs no initialize call first, unlike PRDownloader.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
