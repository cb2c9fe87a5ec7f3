/*
 * Adapts the fragment's view model into a function from a message item to its download cache key,
 * which may be null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

internal class DownloadCacheKeyFunction(
    private val fragment: StreamChatMessageFragment
) : (ChatMessageItem) -> String? {
    override fun invoke(item: ChatMessageItem): String? =
        fragment.viewModel.downloadCacheKey(item)
}
