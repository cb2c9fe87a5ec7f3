/*
 * Holds one emoji's reactors, their count and whether the viewer reacted.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

data class ReactionGroup(
    val emoji: String,
    val count: Int,
    val userIds: List<Int>,
    val currentUserReacted: Boolean
)
