/*
 * Carries a server reply as a nullable integer result and a nullable message, both parsed by Gson.
 */
package ir.selvilin.irana.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Status : Serializable {


    @SerializedName("result")
    @Expose
    var result: Int? = 0


    @SerializedName("msg")
    @Expose
    var msg: String? = ""
}
