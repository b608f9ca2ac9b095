/*
 * Holds a heading line and the do and don't lists, and parcels them as line1, doList and dontList,
 * in that order.
 */
package co.valmera.app.data.model.videostore.overview.faculty;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What a store course's faculty may and may not do, with the line heading it.
 */
public class FacultyPermissionModel implements Parcelable {
    private String line1;
    private List<String> doList;
    private List<String> dontList;

    public FacultyPermissionModel(String line1, List<String> doList, List<String> dontList) {
        this.line1 = line1;
        this.doList = doList;
        this.dontList = dontList;
    }

    protected FacultyPermissionModel(Parcel in) {
        line1 = in.readString();
        // createStringArrayList returns null when writeStringList was given a null list, so a
        // missing list comes back as null, not as an empty one.
        doList = in.createStringArrayList();
        dontList = in.createStringArrayList();
    }

    public String getLine1() { return line1; }

    public List<String> getDoList() { return doList; }

    public List<String> getDontList() { return dontList; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(line1);
        dest.writeStringList(doList);
        dest.writeStringList(dontList);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android finds this field by its name to rebuild the model. Both lists come back as new
     * ArrayLists, not as the instances that were written.
     */
    public static final Creator<FacultyPermissionModel> CREATOR = new Creator<FacultyPermissionModel>() {
        @Override
        public FacultyPermissionModel createFromParcel(Parcel in) { return new FacultyPermissionModel(in); }

        @Override
        public FacultyPermissionModel[] newArray(int size) { return new FacultyPermissionModel[size]; }
    };
}
