/*
 * Parcelable holder for a single chat id, so the id can be passed between Android components.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import android.os.Parcel
import android.os.Parcelable

data class ChatData(
    var chatId: Int
) : Parcelable{
    /**
     * Writes only chatId. createFromParcel reads that one int back, so any added field must be
     * written and read at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(chatId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatData> {
        override fun createFromParcel(parcel: Parcel): ChatData {
            return ChatData(
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ChatData?> {
            return arrayOfNulls(size)
        }
    }
}
