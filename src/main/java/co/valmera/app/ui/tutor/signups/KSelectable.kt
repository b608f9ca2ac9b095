/*
 * Carries a list position, an optional label and a selected flag between Android components as a
 * Parcelable, with CREATOR rebuilding single instances and sized arrays.
 */
package co.valmera.app.ui.tutor.signups

import android.os.Parcel
import android.os.Parcelable

class KSelectable() : Parcelable {
    var position: Int = 0
    var label: String? = null
    var selected: Boolean = false

    /**
     * Reads in the order writeToParcel writes (int, string, byte); changing either side alone
     * would misread every field.
     */
    constructor(parcel: Parcel) : this() {
        position = parcel.readInt()
        label = parcel.readString()
        selected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeString(label)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<KSelectable> {
        override fun createFromParcel(parcel: Parcel): KSelectable {
            return KSelectable(parcel)
        }

        override fun newArray(size: Int): Array<KSelectable?> {
            return arrayOfNulls(size)
        }
    }


}
