package co.valmera.app.data.model.tabs;

/**
 * One tab of the home screen's bottom bar.
 */
public class BottomTabs {
    private String name;
    private String screen;
    private String query;

    public String getName() { return name; }

    public String getScreen() { return screen; }

    public String getQuery() { return query; }
}
