/*
 * Describes one bottom-bar tab: its name, the screen and query it opens, and the icon URLs for its
 * normal and selected states.
 */
package co.valmera.app.data.model.tabs;

/**
 * A tab of the home screen's bottom bar: the screen it shows and its icons and badges.
 */
public class BottomTabs {
    private String name;
    private String screen;
    private String query;
    private String imageUrl;
    private String selectedImageUrl;
    /**
     * isNew is a primitive, so it reads 0 when unset. isHighlighted is boxed and can be null.
     */
    private int isNew;
    private Integer isHighlighted;

    public String getName() { return name; }

    public String getScreen() { return screen; }

    public String getQuery() { return query; }

    public String getImageUrl() { return imageUrl; }

    public String getSelectedImageUrl() { return selectedImageUrl; }

    public int getIsNew() { return isNew; }

    public Integer getIsHighlighted() { return isHighlighted; }
}
