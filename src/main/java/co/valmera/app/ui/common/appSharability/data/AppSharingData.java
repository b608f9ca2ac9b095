package co.valmera.app.ui.common.appSharability.data;

/**
 * What a user is asked to share, by its title.
 */
public class AppSharingData {
    private String title;

    public String getTitle() { return title; }
}
