/*
 * Form-field property pair, read from JSON under the names id and value and passed between
 * components as a Parcelable.
 */
package ir.selvilin.irana.mvvm.data.models.local.formmaker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One property of a form field, by id (e.g. "placeholder" with its text).
 */
data class PropIdValue(
    @SerializedName("id") var id: String = "",
    @SerializedName("value") var value: String? = null
) : Parcelable {

    /**
     * Reads id, then value, in the order writeToParcel writes them; a null id becomes an empty
     * string.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PropIdValue> {
            override fun createFromParcel(parcel: Parcel): PropIdValue = PropIdValue(parcel)

            override fun newArray(size: Int): Array<PropIdValue?> = arrayOfNulls(size)
        }
    }
}
