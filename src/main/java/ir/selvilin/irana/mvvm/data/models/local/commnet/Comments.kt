package ir.selvilin.irana.mvvm.data.models.local.commnet

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * A comment on a tile or file (table Comments); own marks the user's own comment and reply the
 * answer shown under it.
 */
@Entity(tableName = "Comments")
data class Comments(
    @PrimaryKey
    @ColumnInfo(name = "Id")
    @SerializedName("id")
    var id: Int = 0,
    var commentId: String = "",
    @ColumnInfo(name = "Name")
    @SerializedName("name")
    var name: String = "",
    @ColumnInfo(name = "Comment")
    @SerializedName("comment")
    var comment: String = "",
    @ColumnInfo(name = "Date")
    @SerializedName("date")
    var date: String = "",
    @ColumnInfo(name = "Pic")
    @SerializedName("pic")
    var pic: String = "",
    @ColumnInfo(name = "Own")
    @SerializedName("own")
    var own: Boolean? = null,
    @ColumnInfo(name = "Reply")
    @SerializedName("reply")
    var reply: String = "",
    var commentType: Int = 0
)
