/*
 * Carries a picker course across Android components as a Parcelable. writeToParcel and the Parcel
 * constructor, reached through CREATOR, handle id, name and flag in the same order.
 */
package co.valmera.app.data.model.liveClasses.courseList;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course in the live class course picker and whether it is picked.
 */
public class LiveCourseModel implements Parcelable {
    private Integer courseId;
    private String courseName;
    private Boolean isSelected;

    public LiveCourseModel(Integer courseId, String courseName, Boolean isSelected) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.isSelected = isSelected;
    }

    protected LiveCourseModel(Parcel in) {
        // Reads must follow writeToParcel's order, id, name, flag, or the fields get each other's
        // data.
        courseId = (Integer) in.readValue(Integer.class.getClassLoader());
        courseName = in.readString();
        isSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public Integer getCourseId() { return courseId; }

    public String getCourseName() { return courseName; }

    public Boolean getIsSelected() { return isSelected; }

    /**
     * isSelected is the only field that can change after construction.
     */
    public void setIsSelected(Boolean selected) { isSelected = selected; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike writeInt or writeBoolean, carries a null id or flag through as null.
        dest.writeValue(courseId);
        dest.writeString(courseName);
        dest.writeValue(isSelected);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<LiveCourseModel> CREATOR = new Creator<LiveCourseModel>() {
        @Override
        public LiveCourseModel createFromParcel(Parcel in) { return new LiveCourseModel(in); }

        @Override
        public LiveCourseModel[] newArray(int size) { return new LiveCourseModel[size]; }
    };
}
