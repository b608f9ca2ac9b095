/*
 * Carries one address between screens through a Parcel. writeToParcel writes the fields in a fixed
 * order, CREATOR hands the parcel to the protected constructor, and that constructor reads them
 * back in the same order. The shown code sets fields only from a parcel; everything else is read
 * through the getters.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping address of the user's, as the server keeps it; isDefault is a TriState flag.
 */
public class ShipmentAddressModel implements Parcelable {
    private int id;
    private String addressLine1;
    private String addressLine2;
    private String locality;
    private String landmark;
    private String country;
    private String state;
    private Integer pincode;
    private String name;
    private Integer isDefault;

    /**
     * Reads must follow writeToParcel field for field; swapping two adjacent strings would
     * silently swap their values.
     */
    protected ShipmentAddressModel(Parcel in) {
        id = in.readInt();
        addressLine1 = in.readString();
        addressLine2 = in.readString();
        locality = in.readString();
        landmark = in.readString();
        country = in.readString();
        state = in.readString();
        // readValue gives back null where null was written, which a plain readInt could not do.
        pincode = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        isDefault = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public int getId() { return id; }

    public String getAddressLine1() { return addressLine1; }

    public String getAddressLine2() { return addressLine2; }

    public String getLocality() { return locality; }

    public String getLandmark() { return landmark; }

    public String getCountry() { return country; }

    public String getState() { return state; }

    public Integer getPincode() { return pincode; }

    public String getName() { return name; }

    public Integer getIsDefault() { return isDefault; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(addressLine1);
        dest.writeString(addressLine2);
        dest.writeString(locality);
        dest.writeString(landmark);
        dest.writeString(country);
        dest.writeString(state);
        // writeValue tags the value's type, so a null pincode or isDefault survives the trip.
        dest.writeValue(pincode);
        dest.writeString(name);
        dest.writeValue(isDefault);
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Android finds a Parcelable's factory through this public static field named CREATOR.
     */
    public static final Creator<ShipmentAddressModel> CREATOR = new Creator<ShipmentAddressModel>() {
        @Override
        public ShipmentAddressModel createFromParcel(Parcel in) { return new ShipmentAddressModel(in); }

        @Override
        public ShipmentAddressModel[] newArray(int size) { return new ShipmentAddressModel[size]; }
    };
}
