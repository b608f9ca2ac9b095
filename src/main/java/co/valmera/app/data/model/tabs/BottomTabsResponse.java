/*
 * Reply of getBottomTabs in ApiService, wrapped in a data field. That field carries the tab list,
 * the subscription as a FixedModel card, and isReviewer as a boxed Integer that may be null.
 */
package co.valmera.app.data.model.tabs;

import java.util.ArrayList;

import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel;

/**
 * The home screen's tabs, the student's subscription and whether the user reviews the app.
 */
public class BottomTabsResponse {
    private Data data;

    public Data getData() { return data; }

    public static class Data {
        private ArrayList<BottomTabs> tabs;
        private FixedModel subscription;
        private Integer isReviewer;

        public ArrayList<BottomTabs> getTabs() { return tabs; }

        public FixedModel getSubscription() { return subscription; }

        public Integer getIsReviewer() { return isReviewer; }
    }
}
