/*
 * Holds an id, link and title, defaulting to 0 and empty strings.
 */
package ir.selvilin.irana.model.signalr

data class SignalRExFileData(var id: Int = 0,
                             var link: String = "",
                             var title: String = "")
