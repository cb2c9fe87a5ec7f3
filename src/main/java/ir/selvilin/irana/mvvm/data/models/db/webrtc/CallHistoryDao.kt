/*
 * Room access to the call log: a newest-first observed list, insert and delete wrappers that
 * accept null, and lookup and update by room name.
 */
package ir.selvilin.irana.mvvm.data.models.db.webrtc

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CallHistoryDao {

    @Query("SELECT * FROM CallHistory ORDER BY id DESC")
    fun getAll(): LiveData<List<CallHistory>>

    @Delete
    fun delete(callHistory: CallHistory)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(callHistory: CallHistory)

    /** Null deletes nothing. */
    fun deleteCallHistory(callHistory: CallHistory?) {
        // A null argument makes no Room call.
        callHistory?.let { delete(it) }
    }

    /** Null stores nothing. */
    fun insertCallHistory(callHistory: CallHistory?) {
        callHistory?.let { insert(it) }
    }

    /**
     * Several calls may share a room name; the highest id, the latest stored, is returned, or
     * null.
     */
    @Query("SELECT * FROM CallHistory WHERE roomName = :roomName ORDER BY id DESC LIMIT 1")
    fun getCallHistoryByRoomName(roomName: String): CallHistory?

    @Query("UPDATE CallHistory SET status = :status, date = :date, time = :time WHERE roomName = :roomName")
    fun updateCallHistoryByRoomName(status: Int, date: String, time: String, roomName: String)
}
