/*
 * Parcelable holder for one filter entry: a key, a label, an integer type and arbitrary JSON data.
 * writeToParcel and CREATOR must keep the same field order. The JSON travels as its text form and
 * is parsed back on read.
 */
package ir.selvilin.irana.mvvm.data.models.local.filter

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonElement
import com.google.gson.JsonParser

data class FilterData (
    var keyEl: String = "",
    var label: String = "",
    var type: Int = -1,
    var data: JsonElement
):Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterData> = object : Parcelable.Creator<FilterData> {
            override fun createFromParcel(parcel: Parcel): FilterData {
                // Reads follow the write order. The non-null assertions hold because writeToParcel
                // writes keyEl and label from non-null String fields.
                return FilterData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    JsonParser.parseString(parcel.readString()!!)
               )
            }

            override fun newArray(size: Int): Array<FilterData?> {
                return arrayOfNulls(size)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(keyEl)
        dest.writeString(label)
        dest.writeInt(type)
        dest.writeString(data.toString())
    }
}
