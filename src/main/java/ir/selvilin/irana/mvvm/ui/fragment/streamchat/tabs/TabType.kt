package ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs

/** The chat list tabs, in the order they are shown. */
enum class TabType {
    ALL,
    PERSONAL,
    GROUP,
    CHANNEL,
    UNREAD
}
