package ir.selvilin.irana.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Maps the JSON key "id". The value is nullable and starts at 0.
 */
class Sounds: Serializable {


    @SerializedName("id")
    @Expose
    var id: Int? = 0
}
