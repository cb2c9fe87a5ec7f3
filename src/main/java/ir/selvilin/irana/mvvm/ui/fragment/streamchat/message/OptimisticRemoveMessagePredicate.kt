package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

/**
 * Matches list rows to remove optimistically before the server responds.
 */
internal class OptimisticRemoveMessagePredicate(
    private val messageId: String,
) : (ChatMessageItem) -> Boolean {
    /**
     * Exact string match; every row with this id matches, not only the first.
     */
    override fun invoke(item: ChatMessageItem): Boolean = item.messageId == messageId
}
