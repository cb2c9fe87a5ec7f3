/*
 * Tells whether a file is internal or external; FileEventData defaults to INTERNAL.
 */
package ir.selvilin.irana.model.eventDataModels

enum class FileSource {
    INTERNAL,
    EXTERNAL
}
