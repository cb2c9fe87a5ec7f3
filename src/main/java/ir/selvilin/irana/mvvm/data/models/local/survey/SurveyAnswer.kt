package ir.selvilin.irana.mvvm.data.models.local.survey

import java.io.Serializable

/**
 * One answer of a survey: its text, whether the user chose it and its votes and their share (%).
 */
data class SurveyAnswer(
    var id: Int = 0,
    var title: String = "",
    var count: Int = 0,
    var percent: Double = 0.0,
    var isSelected: Boolean = false
) : Serializable
