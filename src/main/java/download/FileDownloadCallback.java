/*
 * Reports how a file download ended: the local path on success, or an error message on failure.
 */
package download;

/** The end of a file download: the local path of the file, or the reason it failed. */
public interface FileDownloadCallback {
    void onDownloadComplete(String path);

    void onDownloadFailed(String error);
}
