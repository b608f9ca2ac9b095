package co.valmera.app.data.model.tabs;

/**
 * The home screen's tabs.
 */
public class BottomTabsResponse {
    private BottomTabsData data;

    public BottomTabsData getData() { return data; }
}
