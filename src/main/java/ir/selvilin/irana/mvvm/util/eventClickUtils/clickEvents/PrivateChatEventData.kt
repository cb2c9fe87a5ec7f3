/*
 * Gson target for chat tile event data; the user id arrives as text.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

data class PrivateChatEventData(
	val appUserId: String
)
