/*
 * Represents one selectable option (numeric id, display text, stored value), parsed from JSON by
 * Gson and parcelable by writing and reading its three fields in the same order.
 */
package ir.selvilin.irana.mvvm.data.models.local.formmaker

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ItemValue(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("text")
    var text: String = "",

    @SerializedName("value")
    var value: String = ""
) : Parcelable {

    /**
     * Returns the first usable identifier: the value if it is not blank, else the id if it is
     * nonzero, else the text. For example, id=5, value=" ", text="Red" gives "5", while id=0 with
     * a blank value gives "Red".
     */
    fun optionKey(): String {
        return when {
            value.isNotBlank() -> value
            id != 0 -> id.toString()
            else -> text
        }
    }

    /**
     * Reads in the order writeToParcel writes: id, then text, then value.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(text)
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ItemValue> {
        override fun createFromParcel(parcel: Parcel): ItemValue = ItemValue(parcel)
        override fun newArray(size: Int): Array<ItemValue?> = arrayOfNulls(size)
    }
}
