package ir.selvilin.irana.mvvm.ui.fragment.streamchat.tabs

/**
 * A value handed out once over LiveData: an observer that subscribes again does not see it twice.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /** The content the first time, then null. */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    /** The content, whether or not it was handled. */
    fun peekContent(): T = content
}
