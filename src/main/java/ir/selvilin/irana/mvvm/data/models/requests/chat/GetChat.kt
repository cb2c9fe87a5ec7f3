/*
 * Holds a chat id and a last message id, and turns them into an Android Parcel as two ints so a
 * GetChat can be passed between components.
 */
package ir.selvilin.irana.mvvm.data.models.requests.chat

import android.os.Parcel
import android.os.Parcelable

data class GetChat(
    var id: Int,
    var lastMessageId: Int = 0
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(lastMessageId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetChat> {
        override fun createFromParcel(parcel: Parcel): GetChat {
            // Reads the values back in the order writeToParcel wrote them: id first, then
            // lastMessageId.
            return GetChat(
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<GetChat?> {
            return arrayOfNulls(size)
        }
    }

}
