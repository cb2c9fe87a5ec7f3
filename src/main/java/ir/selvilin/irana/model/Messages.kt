/*
 * Holds one message as Gson reads it from JSON keys with the same capitalised names; every field
 * has a non-null default, so an absent key leaves 0, false or an empty string.
 */
package ir.selvilin.irana.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Messages : Serializable {

    @SerializedName("Id")
    @Expose
    var Id: Int = 0

    @SerializedName("isSeen")
    @Expose
    var isSeen: Boolean = false

    @SerializedName("Title")
    @Expose
    var Title: String = ""

    @SerializedName("Text")
    @Expose
    var Text: String = ""

    @SerializedName("Date")
    @Expose
    var Date: String = ""

    @SerializedName("Pic")
    @Expose
    var Pic: String = ""
}
