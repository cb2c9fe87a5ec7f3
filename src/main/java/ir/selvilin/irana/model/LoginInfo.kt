package ir.selvilin.irana.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The login state of a mobile number (table LoginInfo).
 */
@Entity(tableName = "LoginInfo")
data class LoginInfo(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var mobile: String? = null,
    var status: String? = null
)
