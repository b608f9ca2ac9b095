package com.downloader;

/** Stand-in for PRDownloader's request builder (see PRDownloader). */
public final class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Only the URL, directory and file name reach the request here, unlike PRDownloader's builder,
     * which can also set a tag, priority, headers and timeouts before build.
     */
    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
