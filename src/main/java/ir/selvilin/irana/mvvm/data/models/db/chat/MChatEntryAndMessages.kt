/*
 * Carries a six-field chat summary through a Parcel; it has no Room annotations. writeToParcel
 * writes the fields in constructor order, and createFromParcel reads them back in that same order.
 * The companion object is itself named CREATOR, which gives the class the static CREATOR field
 * that Parcelable lookup needs.
 */
package ir.selvilin.irana.mvvm.data.models.db.chat

import android.os.Parcel
import android.os.Parcelable

data class MChatEntryAndMessages constructor(
        var id: Int = 0,
        var title: String = "",
        var lastMessage: String = "",
        var lastMessageDate: String = "",
        var unReadCount: Int = 0,
        var chatType: Int = 0
) :
    Parcelable {

    /**
     * Any field added here must be read at the same position in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(lastMessage)
        parcel.writeString(lastMessageDate)
        parcel.writeInt(unReadCount)
        parcel.writeInt(chatType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MChatEntryAndMessages> {
        /**
         * The !! reads depend on the strings having been written from non-null properties.
         */
        override fun createFromParcel(parcel: Parcel): MChatEntryAndMessages {
            return MChatEntryAndMessages(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<MChatEntryAndMessages?> {
            return arrayOfNulls(size)
        }
    }
}
