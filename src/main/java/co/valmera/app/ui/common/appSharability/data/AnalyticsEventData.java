/*
 * Holds a source name and an untyped extra, both fixed in the constructor and only read
 * afterwards.
 */
package co.valmera.app.ui.common.appSharability.data;

/**
 * Where a sharing prompt was shown, for the events it logs.
 */
public class AnalyticsEventData {
    private final String source;
    private final Object extra;

    public AnalyticsEventData(String source, Object extra) {
        this.source = source;
        this.extra = extra;
    }

    public String getSource() { return source; }

    public Object getExtra() { return extra; }
}
