package co.valmera.app.ui.common.appSharability.data;

/**
 * One app-sharing prompt of the organization: shown once per id.
 */
public class AppSharingData {
    private String id;
    private String title;

    public String getId() { return id; }

    public String getTitle() { return title; }
}
