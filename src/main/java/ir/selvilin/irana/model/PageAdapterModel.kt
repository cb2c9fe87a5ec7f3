/*
 * Describes a page as rows of tiles plus optional background colour, background image and
 * before-video strings; rows starts empty rather than null.
 */
package ir.selvilin.irana.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PageAdapterModel : Serializable{
    @SerializedName("Rows")
    var rows:ArrayList<RowAdapterModel> = ArrayList()
    @SerializedName("BackgroundColor")
    var backgroundColor:String? = ""
    @SerializedName("BackgroundImage")
    var backgroundImage:String?= ""
    @SerializedName("BeforeVideo")
    var beforeVideo:String?=""


}
