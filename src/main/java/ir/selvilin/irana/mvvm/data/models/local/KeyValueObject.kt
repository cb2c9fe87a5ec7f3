package ir.selvilin.irana.mvvm.data.models.local

/**
 * A JSON eventData whose extraData carries the value (e.g. a shortcut's target tile id).
 */
data class KeyValueObject(
    var extraData: String = ""
)
