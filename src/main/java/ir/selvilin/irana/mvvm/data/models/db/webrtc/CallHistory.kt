package ir.selvilin.irana.mvvm.data.models.db.webrtc

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One voice/video call in the call log (table CallHistory). status: 1 incoming, 2 outgoing
 * (CallStatus); date/time are the Persian date and 24h time shown, localDate the ISO stamp.
 */
@Entity(tableName = "CallHistory")
data class CallHistory(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    @ColumnInfo(defaultValue = "")
    var roomName: String = "",
    var status: Int = 0,
    var fullName: String = "",
    var userId: Int = 0,
    var pic: String = "",
    var date: String = "",
    var time: String = "",
    @ColumnInfo(defaultValue = "")
    var localDate: String = ""
)
