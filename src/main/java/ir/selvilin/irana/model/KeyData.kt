package ir.selvilin.irana.model

/**
 * A key with its data (e.g. a hub method and its argument waiting to be sent).
 */
data class KeyData(
    var key: String = "",
    var data: Any? = null
)
