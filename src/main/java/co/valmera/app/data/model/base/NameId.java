package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An id with its name, e.g. a subject or a faculty, and whether it is the chosen one in a list.
 */
public class NameId implements Parcelable {
    private int id;
    private String name;
    private boolean isSelected;

    public NameId(int id, String name) {
        this.id = id;
        this.name = name;
    }

    protected NameId(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isSelected = in.readByte() != 0;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public boolean isSelected() { return isSelected; }

    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NameId> CREATOR = new Creator<NameId>() {
        @Override
        public NameId createFromParcel(Parcel in) {
            return new NameId(in);
        }

        @Override
        public NameId[] newArray(int size) {
            return new NameId[size];
        }
    };
}
