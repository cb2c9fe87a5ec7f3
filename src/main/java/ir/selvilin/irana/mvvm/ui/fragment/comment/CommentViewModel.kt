/*
 * Runs comment fetches and sends, and forwards local comment writes to CommentRepository. Each
 * network method posts Loading, checks hasInternetConnection, then posts the Resource built by
 * safeCall to comments or sendComments. Both send methods share sendComments, so tile and file
 * sends reach the screen as one stream. Local writes run on Dispatchers.IO, and getCurrentComments
 * returns the repository's LiveData directly.
 */
package ir.selvilin.irana.mvvm.ui.fragment.comment

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.data.models.local.commnet.Comments
import ir.selvilin.irana.mvvm.data.repository.comment.CommentRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.v2.data.model.remote.response.comment.CommentsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Comments of a tile (api/GetComments, api/AddComment) or of an external file
 * (api/ExternalFileComment, api/AddExFileComment). Fetched comments are stored in Room (table
 * Comments, keyed by commentId = the tile/file id); the screen lists them from there.
 * A reply with result "-1" is a server error.
 */
class CommentViewModel(
    app: Application,
    val commentRepository: CommentRepository
) : BaseViewModel(app) {

    /**
     * Only this class posts values; the screen observes the read-only comments.
     */
    private val _comments = MutableLiveData<Resource<CommentsResponse>>()
    val comments: LiveData<Resource<CommentsResponse>> = _comments

    private val _sendComments = MutableLiveData<Resource<CommentsResponse>>()
    val sendComments: LiveData<Resource<CommentsResponse>> = _sendComments

    fun getComments(id: String, exFileMode: Boolean = false) = viewModelScope.launch {
        _comments.postValue(Resource.Loading())
        // postValue keeps only the latest pending value, so when the offline Error follows Loading
        // at once, the observer may see only the Error.
        if (!hasInternetConnection()) {
            _comments.postValue(Resource.Error(app.getString(R.string.internet_error), null, ErrorType.NETWORK_ERROR))
            return@launch
        }
        // exFileMode is passed to the repository unchanged.
        _comments.postValue(safeCall { commentRepository.getComments(id, exFileMode) })
    }

    /** Sends a comment on a tile. */
    fun sendComments(comment: String, id: String) = viewModelScope.launch {
        _sendComments.postValue(Resource.Loading())
        if (!hasInternetConnection()) {
            _sendComments.postValue(Resource.Error(app.getString(R.string.internet_error), null, ErrorType.NETWORK_ERROR))
            return@launch
        }
        _sendComments.postValue(safeCall { commentRepository.addComment(id, comment) })
    }

    /** Sends a comment on an external file; on success the file's stored comment count grows. */
    fun addExFileComment(fileId: String, comment: String) = viewModelScope.launch {
        _sendComments.postValue(Resource.Loading())
        if (!hasInternetConnection()) {
            _sendComments.postValue(Resource.Error(app.getString(R.string.internet_error), null, ErrorType.NETWORK_ERROR))
            return@launch
        }
        val result = safeCall { commentRepository.addExFileComment(fileId, comment) }
        if (result is Resource.Success) {
            // Runs only after a Success and before the result is posted, so the stored count has
            // already grown when the screen reacts.
            withContext(Dispatchers.IO) { commentRepository.addCommentCountExFile(fileId) }
        }
        _sendComments.postValue(result)
    }

    private suspend fun safeCall(call: suspend () -> Response<CommentsResponse>): Resource<CommentsResponse> {
        return try {
            val response = call()
            val body = response.body()
            // Success needs all three conditions. For example, HTTP 200 with body result "-1" and
            // msg "x" gives Error("x", body, SERVER_ERROR), which keeps the body for the caller.
            if (response.isSuccessful && body != null && body.result != "-1") {
                Resource.Success(body)
            } else {
                // The body's own msg wins; getMessage is used only when the body is absent or has
                // no msg.
                Resource.Error(body?.msg ?: getMessage(response), body, ErrorType.SERVER_ERROR)
            }
        } catch (e: Exception) {
            // Any thrown error becomes a network error, with the exception's message when it has
            // one.
            Resource.Error(e.message ?: app.getString(R.string.network_error), null, ErrorType.NETWORK_ERROR)
        }
    }

    /**
     * These writes are fire-and-forget on the IO dispatcher; the returned Job is the only way to
     * wait for one.
     */
    fun addCommentLocally(comment: Comments) = viewModelScope.launch(Dispatchers.IO) {
        commentRepository.addCommentLocally(comment)
    }

    fun addCommentsLocally(comments: List<Comments>) = viewModelScope.launch(Dispatchers.IO) {
        commentRepository.addCommentsLocally(comments)
    }

    fun deleteCommentLocally(comment: Comments) = viewModelScope.launch(Dispatchers.IO) {
        commentRepository.deleteCommentLocally(comment)
    }

    /**
     * No coroutine here: the repository's LiveData is returned as it is.
     */
    fun getCurrentComments(id: String): LiveData<List<Comments>> = commentRepository.getCurrentComments(id)
}
