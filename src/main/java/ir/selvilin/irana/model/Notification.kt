package ir.selvilin.irana.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson model for a notification. Fields missing from the JSON keep their defaults. nId is a
 * separate key from Id.
 */
class Notification : Serializable {

    @SerializedName("Id")
    @Expose
    var Id: Int = 0

    @SerializedName("isSeen")
    @Expose
    var isSeen: Boolean = false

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
}
