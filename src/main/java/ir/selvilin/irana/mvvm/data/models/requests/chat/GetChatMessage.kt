/*
 * Carries a chat id, a starting message id, a direction and a page size, and passes them through a
 * Parcel as four ints. pageSize defaults to 50 and the other fields default to 0.
 */
package ir.selvilin.irana.mvvm.data.models.requests.chat

import android.os.Parcel
import android.os.Parcelable

data class GetChatMessage(
    var id: Int = 0,
    var fromMessageId:Int = 0,
    var direction:Int = 0,
    var pageSize:Int = 50
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(fromMessageId)
        parcel.writeInt(direction)
        parcel.writeInt(pageSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetChatMessage> {
        override fun createFromParcel(parcel: Parcel): GetChatMessage {
            // The read order must match writeToParcel exactly. All four fields are ints, so
            // swapping any two reads would mix up the values without any error.
            return GetChatMessage(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GetChatMessage?> {
            return arrayOfNulls(size)
        }
    }

}
