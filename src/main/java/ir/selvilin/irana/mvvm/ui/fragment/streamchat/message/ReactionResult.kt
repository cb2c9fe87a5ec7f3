/*
 * Pairs parsed reaction groups with summary text, or the raw fallback string.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

data class ReactionResult(
    val groups: List<ReactionGroup>,
    val displayText: String?
)
