/*
 * Holds the two header strings and parcels them as text1, then text2.
 */
package co.valmera.app.data.model.student;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The header of the bulk-add error list: text1, with text2 inside it shown as a link.
 */
public class Header implements Parcelable {
    private String text1;
    private String text2;

    public Header(String text1, String text2) {
        this.text1 = text1;
        this.text2 = text2;
    }

    public String getText1() { return text1; }

    public String getText2() { return text2; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text1);
        dest.writeString(text2);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<Header> CREATOR = new Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel in) { return new Header(in.readString(), in.readString()); }

        @Override
        public Header[] newArray(int size) { return new Header[size]; }
    };
}
