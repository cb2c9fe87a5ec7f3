package ir.selvilin.irana.model.enums

/**
 * Font keys that template elements and texts name (lower case, see resolveIranSansAssetPath).
 */
enum class FontFamily(val value: String) {
    Default("default"),
    SANS("sans"),
    DN_BOLD("dn_bold"),
    SANS_BOLD("sans_bold")
}
