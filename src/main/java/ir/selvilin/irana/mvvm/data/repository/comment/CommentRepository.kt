/*
 * Serves comments from three sources: the REST API, a local database table and the SignalR hub.
 * Network methods send ids and comment text as text/plain request bodies. Regular items and
 * external files each have their own endpoints. Local methods upsert or delete rows, and the
 * LiveData getters give observers the table contents as they change. addCommentCountExFile changes
 * only the cached external-file counters and makes no server call.
 */
package ir.selvilin.irana.mvvm.data.repository.comment

import androidx.lifecycle.LiveData

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.local.commnet.Comments
import ir.selvilin.irana.v2.data.model.remote.response.comment.CommentsResponse

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

class CommentRepository(val db: AppDatabase) {

    suspend fun getComments(commentId: String , exFileMode: Boolean = false): Response<CommentsResponse> {

        // The id travels as a plain-text body part rather than a query parameter.
        val id = commentId.toRequestBody("text/plain".toMediaTypeOrNull())

            // exFileMode picks the external-file endpoint, and false uses the regular comment
            // endpoint.
            if (exFileMode) {
                return RetrofitInstance.api.getExternalFileComment(id)
            } else {
                return RetrofitInstance.api.getComments(id)
            }

    }

    suspend fun addComment(id: String, comment: String): Response<CommentsResponse> {
        return RetrofitInstance.api.addComment(
            id.toRequestBody("text/plain".toMediaTypeOrNull()),
            comment.toRequestBody("text/plain".toMediaTypeOrNull())
        )
    }

    suspend fun addCommentLocally(comment: Comments) {
        db.commentsDao.upsertComment(comment)
    }

    suspend fun addCommentsLocally(comments: List<Comments>) {
        db.commentsDao.upsertListOfComments(comments)
    }

    suspend fun deleteCommentLocally(comment: Comments) {
        db.commentsDao.deleteComment(comment)
    }

    suspend fun deleteCommentsLocally(comments: List<Comments>) {
        db.commentsDao.deleteListOfComments(comments)
    }

    fun getAllComments(): LiveData<List<Comments>> = db.commentsDao.getAllComments()

    /**
     * Only the comments that the DAO matches to sId are returned, wrapped in LiveData.
     */
    fun getCurrentComments(sId: String): LiveData<List<Comments>> = db.commentsDao.getCurrentComments(sId)

    suspend fun addExFileComment(id: String, comment: String): Response<CommentsResponse> = RetrofitInstance.api.addExFileComment(
        id.toRequestBody("text/plain".toMediaTypeOrNull()),
        comment.toRequestBody("text/plain".toMediaTypeOrNull())
    )

    fun addCommentCountExFile(fileId: String) {
        // A non-numeric id such as "abc" does nothing, while "12" looks up file 12.
        if (fileId.toIntOrNull() != null) {
            // Adds one to commentCount and writes it back with the other counters unchanged. Any
            // null field among those read with !! throws NullPointerException. A file that isn't
            // found is skipped.
            db.exFileInfoDao.getExFileInfoById(fileId.toInt())?.let { file ->
                file.commentCount = file.commentCount!! + 1
                db.exFileInfoDao.updateExFileInfo(
                    file.tileId!!,
                    file.commentCount!!,
                    file.viewedCount!!,
                    file.likeCount!!,
                    file.isLiked!!
                )
            }
        }
    }

     /**
      * Invokes the ASK_ALL_COMMENTS hub method with the id through the shared SignalR instance.
      */
     fun signalGetAllComments(id: String) {
        SignalRWebSocket.instance(MApp.applicationContext())
            .invokeMethod(SignalMethods.ASK_ALL_COMMENTS.value, id)
    }

    /**
     * The whole Comments object is passed as the SEND_COMMENT hub argument.
     */
    fun signalSendComment(comment: Comments) {
        SignalRWebSocket.instance(MApp.applicationContext())
            .invokeMethod(SignalMethods.SEND_COMMENT.value, comment)
    }

}
