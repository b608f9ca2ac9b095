package co.valmera.app.data.model.tabs;

import java.util.ArrayList;

/**
 * The tabs part of the tabs answer.
 */
public class BottomTabsData {
    private ArrayList<BottomTabs> tabs;

    public ArrayList<BottomTabs> getTabs() { return tabs; }
}
