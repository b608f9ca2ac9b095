/*
 * Holds a folder id and name; the boxed id reads null when unset, so compare it with equals.
 */
package co.valmera.app.data.model.liveClasses;

/**
 * A study material folder of the courses a live class is for.
 */
public class FolderDetailsResult {
    private Integer folderId;
    private String folderName;

    public Integer getFolderId() { return folderId; }

    public String getFolderName() { return folderName; }
}
