/*
 * Holds one name/value string pair, which Gson maps to the JSON keys "name" and "value", and makes
 * it Parcelable so it can be passed between Android components; the two strings are written and
 * read back in the same order.
 */
package ir.selvilin.irana.mvvm.data.models.local.formmaker

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FieldNameValue(
    @SerializedName("name")
    var fieldName: String = "",
    @SerializedName("value")
    var fieldValue: String = ""
): Parcelable {
    /**
     * The non-null assertions throw if either string read back is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fieldName)
        parcel.writeString(fieldValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<FieldNameValue> {
            override fun createFromParcel(parcel: Parcel): FieldNameValue {
                return FieldNameValue(parcel)
            }

            override fun newArray(size: Int): Array<FieldNameValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
