package ir.selvilin.irana.model

import java.io.Serializable

/**
 * A page is a list of rows, and each row holds tiles. The three string fields start empty but
 * accept null.
 */
class PageAdapterModel : Serializable{
    var Rows:ArrayList<RowAdapterModel> = ArrayList()
    var BackgroundColor:String? = ""
    var BackgroundImage:String?= ""
    var BeforeVideo:String?=""


}
