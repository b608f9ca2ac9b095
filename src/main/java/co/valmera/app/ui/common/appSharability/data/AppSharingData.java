/*
 * Carries an invitation's id, title, message, link and source together with an AnalyticsEventData.
 * Only the analytics data has a setter, and nothing in this class sets the other fields.
 */
package co.valmera.app.ui.common.appSharability.data;

/**
 * The invitation a user is asked to share: its text, link and where it was offered.
 */
public class AppSharingData {
    private String id;
    private String title;
    private String message;
    private String link;
    private String source;
    private AnalyticsEventData analyticsEventData;

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getMessage() { return message; }

    public String getLink() { return link; }

    public String getSource() { return source; }

    public AnalyticsEventData getAnalyticsEventData() { return analyticsEventData; }

    public void setAnalyticsEventData(AnalyticsEventData analyticsEventData) { this.analyticsEventData = analyticsEventData; }
}
