package co.valmera.app.data.model.notices.history;

/** A file attached to a message, by its URL. */
public class Attachment {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
