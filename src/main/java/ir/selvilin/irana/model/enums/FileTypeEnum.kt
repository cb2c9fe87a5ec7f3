package ir.selvilin.irana.model.enums

/**
 * The kind of a local or downloaded file, judged from its name.
 */
enum class FileTypeEnum {
    JPG, PNG, JSON, PDF, VIDEO, NOTHING
}
