/*
 * Packs date-picker display settings into a Parcel and rebuilds them from one: the key, the font,
 * its size and colour, and whether to load a previous value. The writer and the creator must keep
 * the same field order.
 */
package ir.selvilin.irana.mvvm.data.models.local.eventdata

import android.os.Parcel
import android.os.Parcelable
import ir.selvilin.irana.model.enums.FontFamily

data class DatePickerEventData(
        var key: String = "templateDateKey",
        var font : String = FontFamily.SANS.value,
        var fontSize : Int = 12,
        var fontColor : String = "#424242",
        var loadPrev : Boolean = true,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(font)
        parcel.writeInt(fontSize)
        parcel.writeString(fontColor)
        // The Boolean is sent as an Int of 1 or 0, and createFromParcel treats any nonzero value
        // as true.
        parcel.writeInt(if (loadPrev) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DatePickerEventData> {
        /**
         * Reads must follow the writeToParcel order exactly: string, string, int, string, int.
         */
        override fun createFromParcel(parcel: Parcel): DatePickerEventData {
            return DatePickerEventData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DatePickerEventData?> {
            return arrayOfNulls(size)
        }
    }
}
