package ir.selvilin.irana.mvvm.util

/**
 * State of one request as the UI observes it: Loading while it runs, then Success with its data
 * or Error with a message and the kind of failure.
 */
sealed class Resource<T>(
    val data: T? = null,
    val message: String? = null,
    val errorType: ErrorType? = null
) {
    class Success<T>(data: T? = null) : Resource<T>(data)
    class Error<T>(message: String? = null, data: T? = null, errorType: ErrorType? = null) :
        Resource<T>(data, message, errorType)
    class Loading<T>(message: String? = null, data: T? = null) : Resource<T>(data, message)
}
