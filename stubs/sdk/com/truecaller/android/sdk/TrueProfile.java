package com.truecaller.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Truecaller sign-in SDK's profile (a sign-in service no reachable registry serves):
 * the names and email the sign-up form is prefilled from.
 */
public class TrueProfile implements Parcelable {
    public String firstName;
    public String lastName;
    public String email;

    public TrueProfile(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these three fields cross a parcel; the SDK's profile also carries the phone number
        // and more.
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<TrueProfile> CREATOR = new Creator<TrueProfile>() {
        @Override
        public TrueProfile createFromParcel(Parcel in) { return new TrueProfile(in.readString(), in.readString(), in.readString()); }

        @Override
        public TrueProfile[] newArray(int size) { return new TrueProfile[size]; }
    };
}
