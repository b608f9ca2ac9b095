/*
 * Describes one attached file by its URL, file name and format; only the URL can be changed after
 * the object exists.
 */
package co.valmera.app.data.model.notices.history;

/**
 * A file attached to a message or a test, by its URL.
 */
public class Attachment {
    private String url;
    private String fileName;
    private String format;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getFileName() { return fileName; }

    public String getFormat() { return format; }
}
