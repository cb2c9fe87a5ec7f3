package ir.selvilin.irana.v2.data.model.db.feedback

import java.io.Serializable

/**
 * What a "Feedback" tile's eventData configures on the feedback page: its title and the line of
 * text shown above the field.
 */
data class EventData(
    var title: String = "",
    var description: String = ""
) : Serializable
