/*
 * Pairs a position number with an integer value; neither has a default.
 */
package ir.selvilin.irana.model.signalr

data class SignalRSetPosition(var position: Int,
                              var value: Int)
