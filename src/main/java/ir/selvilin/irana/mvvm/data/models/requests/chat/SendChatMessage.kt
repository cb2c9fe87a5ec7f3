/*
 * Bundles an outgoing message: its content, chat id, type, reply and localKey, with empty strings
 * and zeros as defaults. It writes them to a Parcel as a string, three ints and a string, and the
 * CREATOR reads them back in that same order.
 */
package ir.selvilin.irana.mvvm.data.models.requests.chat

import android.os.Parcel
import android.os.Parcelable

data class SendChatMessage(
    var content: String = "",
    var chatId: Int = 0,
    var type: Int = 0,
    var reply: Int = 0,
    var localKey: String = ""
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeInt(chatId)
        parcel.writeInt(type)
        parcel.writeInt(reply)
        parcel.writeString(localKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SendChatMessage> {
        override fun createFromParcel(parcel: Parcel): SendChatMessage {
            // Both strings are read with !!, which throws if a null was written in that slot.
            // writeToParcel only writes the non-null content and localKey properties there.
            return SendChatMessage(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SendChatMessage?> {
            return arrayOfNulls(size)
        }
    }

}
