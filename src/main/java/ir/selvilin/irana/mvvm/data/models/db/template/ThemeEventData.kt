package ir.selvilin.irana.mvvm.data.models.db.template

import java.io.Serializable

/**
 * The eventData of a template tile: the API and template to show, or a group of them
 * (groupTemplateData) built together under groupTemplateIdentity.
 */
data class ThemeEventData(
    var api: String = "",
    var templateId: Int = 0,
    var templateKey: String = "",
    var noDataCover: String = "",
    var orderEl: String = "",
    var isDesc: Boolean = false,
    var alternativeTemplateId: Int = 0,
    var groupTemplateIdentity: String = "",
    var groupTemplateData: List<ThemeEventData> = emptyList()
) : Serializable
