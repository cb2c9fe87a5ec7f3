/*
 * Two values telling whether a failure came from the network or from the server.
 */
package ir.selvilin.irana.mvvm.util

enum class ErrorType {
    NETWORK_ERROR,
    SERVER_ERROR
}
