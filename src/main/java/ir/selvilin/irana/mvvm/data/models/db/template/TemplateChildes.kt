package ir.selvilin.irana.mvvm.data.models.db.template

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One element placed in a template row (table TemplateChildes): what it shows (name, value,
 * templateData), where (width, height, margins, align) and what a click does (event, eventData).
 */
@Entity(tableName = "TemplateChildes")
data class TemplateChildes(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var serverId: Int = 0,
    var keyReference: String? = null,
    var templateData: String = "",
    var rowId: Int = 0,
    var name: String = "",
    var value: String = "",
    var isUnderBg: Boolean = false,
    var width: Int = 0,
    var height: Int = 0,
    var type: Int = 0,
    var showMode: Int = 0,
    var event: String = "",
    var eventData: String = "",
    var marginTop: Int = 0,
    var marginLeft: Int = 0,
    var fontSize: Int = 0,
    var fontFamily: String = "",
    var color: String = "",
    var align: Int = 0,
    var title: String = ""
) : Serializable
