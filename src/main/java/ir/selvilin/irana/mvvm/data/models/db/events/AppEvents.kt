package ir.selvilin.irana.mvvm.data.models.db.events

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A named app event with its data (table AppEvents), e.g. APP_EVENT_SHOW_SPLASH with the time it
 * was last shown.
 */
@Entity(tableName = "AppEvents")
data class AppEvents(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var eventName: String = "",
    var eventData: String = ""
)
