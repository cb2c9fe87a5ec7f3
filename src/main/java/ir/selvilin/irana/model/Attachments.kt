package ir.selvilin.irana.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A locally stored attachment (table Attachments).
 */
@Entity(tableName = "Attachments")
data class Attachments(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var attachmentId: Int = 0,
    var filePath: String = "",
    var title: String = ""
)
