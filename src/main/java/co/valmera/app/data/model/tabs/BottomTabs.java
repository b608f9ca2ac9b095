package co.valmera.app.data.model.tabs;

/**
 * A tab of the home screen.
 */
public class BottomTabs {
    private String name;
    private String screen;
    private String query;

    public String getName() { return name; }

    public String getScreen() { return screen; }

    public String getQuery() { return query; }
}
