/*
 * Holds a notification both as a Room row in the Notification table and as a Gson-mapped object,
 * so one instance can be parsed from JSON and then stored.
 */
package ir.selvilin.irana.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(tableName = "Notification")
class Notification : Serializable {

    /**
     * Room generates Id on insert while it is 0, so a nonzero Id read from JSON is stored as
     * given; nId is a separate field with no key role.
     */
    @PrimaryKey(autoGenerate = true)
    @SerializedName("Id")
    @Expose
    var Id: Int = 0

    @SerializedName("nId")
    @Expose
    var nId: Int = 0

    @SerializedName("Title")
    @Expose
    var Title: String = ""

    @SerializedName("Text")
    @Expose
    var Text: String = ""

    @SerializedName("Date")
    @Expose
    var Date: String = ""

    @SerializedName("isSeen")
    @Expose
    var isSeen: Boolean = false
}
