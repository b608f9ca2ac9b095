/*
 * Holds one page of LiveCourseModel plus a boxed hasMore flag, null when unset, so test it with
 * Boolean.TRUE.equals.
 */
package co.valmera.app.data.model.liveClasses.courseList;

import java.util.ArrayList;

/**
 * One page of the courses a live class can be held for.
 */
public class CourseListModel {
    private ArrayList<LiveCourseModel> liveCourseListModel;
    private Boolean hasMore;

    public ArrayList<LiveCourseModel> getLiveCourseListModel() { return liveCourseListModel; }

    public Boolean getHasMore() { return hasMore; }
}
