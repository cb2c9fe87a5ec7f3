/*
 * One row of a page: tiles in list order, empty by default.
 */
package ir.selvilin.irana.model

import java.io.Serializable

class RowAdapterModel: Serializable {
    var items:ArrayList<TileAdapterModel> = ArrayList()
}
