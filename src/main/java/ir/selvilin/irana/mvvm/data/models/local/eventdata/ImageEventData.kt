/*
 * Bundles an image's URL, its file id and five permission flags for passing through a Parcel.
 * writeToParcel writes one string, one int, then each flag as a 1 or 0 int, and the creator reads
 * them back in that same order.
 */
package ir.selvilin.irana.mvvm.data.models.local.eventdata

import android.os.Parcel
import android.os.Parcelable

data class ImageEventData(
    val url: String = "",
    val fileId: Int = 0,
    val allowDownload: Boolean = false,
    val allowShare: Boolean = false,
    val allowLike: Boolean = true,
    val allowComment: Boolean = true,
    val allowViewCount: Boolean = true,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(fileId)
        // Each flag is written as 1 for true and 0 for false. For example, allowDownload=false,
        // allowShare=false and allowLike=true give 0, 0, 1.
        parcel.writeInt(if (allowDownload) 1 else 0)
        parcel.writeInt(if (allowShare) 1 else 0)
        parcel.writeInt(if (allowLike) 1 else 0)
        parcel.writeInt(if (allowComment) 1 else 0)
        parcel.writeInt(if (allowViewCount) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageEventData> {
        override fun createFromParcel(parcel: Parcel): ImageEventData {
            // Positional arguments follow the constructor order, so the five flag reads land in
            // allowDownload through allowViewCount in sequence.
            return ImageEventData(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<ImageEventData?> {
            return arrayOfNulls(size)
        }
    }
}
