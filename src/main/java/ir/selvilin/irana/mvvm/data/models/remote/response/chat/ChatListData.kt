/*
 * Parcelable record tying an app user id and mobile number to a chat id.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.chat

import android.os.Parcel
import android.os.Parcelable

data class ChatListData(
    var appuserId: Int = 0,
    var mobile: String = "",
    var chatId: Int
) : Parcelable {
    /**
     * Writes mobile as a String between the two ints. The reader must take an int, a string, then
     * an int, in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(appuserId)
        parcel.writeString(mobile)
        parcel.writeInt(chatId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChatListData> {
        /**
         * Because writeToParcel always writes a non-null mobile, the !! on readString() holds for
         * parcels produced by that method.
         */
        override fun createFromParcel(parcel: Parcel): ChatListData {
            return ChatListData(
                parcel.readInt(), parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ChatListData?> {
            return arrayOfNulls(size)
        }
    }
}
