package ir.selvilin.irana.model.enums

/**
 * The kind of an external file tile, as its event JSON names it in "type".
 */
enum class ExFileTypeEnum(val value: String) {
    NOTHING(""),
    AUDIO("audio"),
    VIDEO("video"),
    PDF("pdf")
}
