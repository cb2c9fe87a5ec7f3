/*
 * Packs a reply's content, name and message id into a Parcel as two strings followed by one int,
 * and rebuilds an equal Reply from that Parcel.
 */
package ir.selvilin.irana.mvvm.data.models.requests.chat

import android.os.Parcel
import android.os.Parcelable

data class Reply(
    var content: String = "",
    var name: String = "",
    var messageId: Int = 0
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(name)
        parcel.writeInt(messageId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Reply> {
        override fun createFromParcel(parcel: Parcel): Reply {
            // Each !! throws if its slot holds a null string. writeToParcel writes only the
            // non-null content and name properties into those slots.
            return Reply(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Reply?> {
            return arrayOfNulls(size)
        }
    }

}
