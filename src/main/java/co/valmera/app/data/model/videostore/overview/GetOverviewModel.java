/*
 * Only groups two nested types. OverViewCourseModel holds a list of States that a caller can
 * replace, and each States entry carries just a name. The outer class has no fields of its own.
 */
package co.valmera.app.data.model.videostore.overview;

import java.util.ArrayList;

/**
 * The overview of a store course: the states a course's study kit ships to.
 */
public class GetOverviewModel {

    public static class States {
        private String name;

        public String getName() { return name; }
    }

    public static class OverViewCourseModel {
        private ArrayList<States> states;

        public ArrayList<States> getStates() { return states; }

        public void setStates(ArrayList<States> states) { this.states = states; }
    }
}
