/*
 * Holds one chat-list row as a Room entity that can also be sent through a Parcel, with Gson names
 * for JSON. writeToParcel and CREATOR share one fixed field order, and each must mirror the other.
 * The three @Ignore fields are neither stored nor parceled, so they keep their defaults after a
 * round trip. The nullable lastSyncedServerMessageId is parceled as a flag int, then the value.
 */
package ir.selvilin.irana.mvvm.data.models.db.chat

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "MChatEntry")
data class MChatEntry constructor(
        @PrimaryKey var id: Int = 0,
        var title: String? ="",
        var lastMessage: String = "",
        var lastMessageDate: String = "",
        @SerializedName("unReadCount") var unReadCount: Int = 0,
        var chatType: Int = 0,
        @ColumnInfo(defaultValue = "") var groupChatId: String ="",
        @ColumnInfo(defaultValue = "") var chatPic: String = "",
        @ColumnInfo(defaultValue = "0") var lastMessageType: Int = 0,
        @ColumnInfo(defaultValue = "0") var isDeleted: Boolean = false,
        @ColumnInfo(defaultValue = "0") var lastSyncedServerMessageId: Int? = null,
        @ColumnInfo(defaultValue = "0") var isMuted: Boolean = false,
        @ColumnInfo(defaultValue = "1") var autoDownload: Boolean = true
) :
        Parcelable {

    /**
     * Room skips this field and writeToParcel never writes it, so an unparceled copy has 0 here,
     * even if Gson had filled it from "memberId".
     */
    @Ignore
    @SerializedName("memberId")
    var memberId: Int = 0

    @Ignore
    var firstName: String = ""

    @Ignore
    var lastName: String = ""

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are written as ints, 1 for true and 0 for false, and createFromParcel reads them
     * back with != 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(lastMessage)
        dest.writeString(lastMessageDate)
        dest.writeInt(unReadCount)
        dest.writeInt(chatType)
        dest.writeString(groupChatId)
        dest.writeString(chatPic)
        dest.writeInt(lastMessageType)
        dest.writeInt(if (isDeleted) 1 else 0)
        // Presence flag, followed by the value only when it is set
        val serverMessageId = lastSyncedServerMessageId
        // For example, null writes only 0, while 42 writes 1 and then 42, so the reader takes one
        // or two ints.
        if (serverMessageId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(serverMessageId)
        }
        dest.writeInt(if (isMuted) 1 else 0)
        dest.writeInt(if (autoDownload) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MChatEntry> {
            // The reads run in constructor argument order, left to right; title stays nullable,
            // while the other strings use !! because their properties are non-null.
            override fun createFromParcel(parcel: Parcel) = MChatEntry(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
            override fun newArray(size: Int): Array<MChatEntry?> {
                return arrayOfNulls(size)
            }
        }
    }
}
