/*
 * On a successful group join, stores the given chat type in the view model; the callback always
 * receives the outcome.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat

internal class JoinGroupResultHandler(
    private val success: Boolean,
    private val viewModel: StreamChatViewModel,
    private val chatType: Int,
    private val onResult: (Boolean) -> Unit,
) {
    fun handle() {
        if (success) {
            viewModel._chatType.value = chatType
        }
        onResult(success)
    }
}
