/*
 * Key and nullable value pair, written to a Parcel key first, then value, and read back in that
 * order.
 */
package ir.selvilin.irana.mvvm.data.models.local

import android.os.Parcel
import android.os.Parcelable

/**
 * A key with its text value.
 */
data class KeyValue(
    var key: String = "",
    var value: String? = ""
) : Parcelable {

    /**
     * A null key becomes an empty string; the value stays nullable.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<KeyValue> {
        override fun createFromParcel(parcel: Parcel): KeyValue = KeyValue(parcel)

        override fun newArray(size: Int): Array<KeyValue?> = arrayOfNulls(size)
    }
}
