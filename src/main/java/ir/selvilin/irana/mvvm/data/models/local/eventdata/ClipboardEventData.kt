/*
 * Carries a clipboard text and a message between Android components through a Parcel, writing and
 * reading both strings in one fixed order.
 */
package ir.selvilin.irana.mvvm.data.models.local.eventdata

import android.os.Parcel
import android.os.Parcelable

data class ClipboardEventData(
        val text: String = "",
        val message: String = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ClipboardEventData> {
        override fun createFromParcel(parcel: Parcel): ClipboardEventData {
            // Reads come back in write order, text first and then message, so swapping them would
            // swap the fields.
            return ClipboardEventData(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ClipboardEventData?> {
            return arrayOfNulls(size)
        }
    }
}
