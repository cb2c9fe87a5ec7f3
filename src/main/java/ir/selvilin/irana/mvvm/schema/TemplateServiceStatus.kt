package ir.selvilin.irana.mvvm.schema

/**
 * Load state of a template's data.
 */
enum class TemplateServiceStatus {
    Loading, Success, Failure
}
