package ir.selvilin.irana.mvvm.ui.fragment.home.elements.chart

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chart element's cached state (table Chart): its type, its config JSON, the API it reads and
 * that API's last reply.
 */
@Entity(tableName = "Chart")
data class Chart(
    @PrimaryKey
    var id: Int = 0,
    var type: Int = 0,
    var config: String = "",
    var api: String = "",
    var apiRes: String = ""
)
