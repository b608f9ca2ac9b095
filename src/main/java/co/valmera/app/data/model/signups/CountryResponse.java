/*
 * Describes one row of a country picker and lets it pass between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same four values in the
 * same order: name, code, ISO, then the header flag. Changing the order on one side only would
 * shift every field on read.
 */
package co.valmera.app.data.model.signups;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the sign-up's picker: its name, its code (such as IN) and its dialling code (such as +91).
 * A header row holds only the letter in the name.
 */
public class CountryResponse implements Parcelable {
    private String countryname;
    private String courtryCode;
    private String countryISO;
    private boolean isHeader;

    /**
     * Leaves every field null and isHeader false, for rows built up through setCountryname and
     * setHeader, such as header rows.
     */
    public CountryResponse() {}

    /**
     * Builds a country row; isHeader keeps its default of false, so these rows never count as
     * headers.
     */
    public CountryResponse(String countryname, String courtryCode, String countryISO) {
        this.countryname = countryname;
        this.courtryCode = courtryCode;
        this.countryISO = countryISO;
    }

    protected CountryResponse(Parcel in) {
        countryname = in.readString();
        courtryCode = in.readString();
        countryISO = in.readString();
        // The flag travels as an int. A 1 reads back as true, and any other value reads back as
        // false.
        isHeader = in.readInt() == 1;
    }

    public String getCountryname() { return countryname; }

    public void setCountryname(String countryname) { this.countryname = countryname; }

    public String getCourtryCode() { return courtryCode; }

    public String getCountryISO() { return countryISO; }

    public boolean isHeader() { return isHeader; }

    public void setHeader(boolean header) { isHeader = header; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryname);
        dest.writeString(courtryCode);
        dest.writeString(countryISO);
        dest.writeInt(isHeader ? 1 : 0);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android finds this static field by its name when it rebuilds the object from a Parcel;
     * createFromParcel goes through the protected constructor, and newArray only allocates empty
     * slots.
     */
    public static final Creator<CountryResponse> CREATOR = new Creator<CountryResponse>() {
        @Override
        public CountryResponse createFromParcel(Parcel in) { return new CountryResponse(in); }

        @Override
        public CountryResponse[] newArray(int size) { return new CountryResponse[size]; }
    };
}
