/*
 * Holds one contact that a bulk add refused: its name, its mobile number and the error text. It
 * carries them through a Parcel in that same order.
 */
package co.valmera.app.data.model.student;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact that a bulk add of students could not take, and why.
 */
public class ContactErrorModel implements Parcelable {
    private String name;
    private String mobile;
    private String error;

    public ContactErrorModel(String name, String mobile, String error) {
        this.name = name;
        this.mobile = mobile;
        this.error = error;
    }

    /**
     * Reads the three strings through the main constructor. Java evaluates arguments from left to
     * right, so they come back as name, mobile and error, which matches writeToParcel.
     */
    protected ContactErrorModel(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    public String getName() { return name; }

    public String getMobile() { return mobile; }

    public String getError() { return error; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(error);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android finds this field by its name to rebuild ContactErrorModel instances from a Parcel.
     */
    public static final Creator<ContactErrorModel> CREATOR = new Creator<ContactErrorModel>() {
        @Override
        public ContactErrorModel createFromParcel(Parcel in) { return new ContactErrorModel(in); }

        @Override
        public ContactErrorModel[] newArray(int size) { return new ContactErrorModel[size]; }
    };
}
