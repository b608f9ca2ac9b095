/*
 * Carries the signed-in user's profile fields, with setters so screens can fill or edit them, and
 * parcels them so one screen can hand the user to another as an extra. The Parcel constructor and
 * writeToParcel keep one fixed order: id, name, email, mobile, type, then bio, dob and imageUrl.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as screens see it.
 */
public class UserBaseModel implements Parcelable {
    private int id;
    private String name;
    private String email;
    private String mobile;
    /**
     * An int code; its values are not defined in this class.
     */
    private int type;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getMobile() { return mobile; }

    public void setMobile(String mobile) { this.mobile = mobile; }

    public int getType() { return type; }

    public void setType(int type) { this.type = type; }

    private String bio;
    private String dob;
    private String imageUrl;

    public String getBio() { return bio; }

    public void setBio(String bio) { this.bio = bio; }

    public String getDob() { return dob; }

    public void setDob(String dob) { this.dob = dob; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    // The sign-up screen takes the user as an extra

    public UserBaseModel() {}

    /**
     * Reads back in writeToParcel's order; bio, dob and imageUrl come last, after type, even
     * though they are declared further down, so a new field must be placed at the same position on
     * both sides or every later value shifts.
     */
    protected UserBaseModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        type = in.readInt();
        bio = in.readString();
        dob = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeInt(type);
        dest.writeString(bio);
        dest.writeString(dob);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<UserBaseModel> CREATOR = new Creator<UserBaseModel>() {
        @Override
        public UserBaseModel createFromParcel(Parcel in) { return new UserBaseModel(in); }

        @Override
        public UserBaseModel[] newArray(int size) { return new UserBaseModel[size]; }
    };
}
