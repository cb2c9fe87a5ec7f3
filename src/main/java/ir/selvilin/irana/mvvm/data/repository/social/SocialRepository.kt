/*
 * Wraps the social endpoints of AppOnAPI as suspend calls that return Resource values, and reads
 * the signed-in user's id from the local profile table. Each endpoint builds its request model and
 * goes through call, which runs on the IO dispatcher and turns HTTP or transport failures into
 * Resource.Error. Endpoints whose reply is a BaseResponse go through callBase, which also turns a
 * result of "-1" into an error. mediaUrl turns stored media paths into loadable URLs.
 */
package ir.selvilin.irana.mvvm.data.repository.social

import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.model.eventDataModels.Post
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.UserProfileStories
import ir.selvilin.irana.mvvm.ui.fragment.social.story.StoryAvatar
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.v2.data.model.db.comment.Comment
import ir.selvilin.irana.v2.data.model.remote.response.base.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import javax.inject.Inject

/**
 * The social network endpoints (api/SocialPostApi/...) wrapped as Resource results, plus the
 * current user's id from the stored profile. Posts and stories are uploaded by the work-manager
 * workers (SimpleUploadWorker, StoryUploadWorker), not here.
 */
class SocialRepository @Inject constructor(
    val db: AppDatabase,
    private val api: AppOnAPI
) {

    /** appUserId of the signed-in user, 0 when the profile is not stored yet. */
    suspend fun currentUserId(): Int = withContext(Dispatchers.IO) {
        // Any database exception is swallowed and reported as 0, the same as when no profile is
        // stored.
        try {
            db.profileDao.getProfile()?.appUserId ?: 0
        } catch (e: Exception) {
            0
        }
    }

    suspend fun getPosts(page: Int, pageSize: Int) =
        call { api.getPosts(AppOnAPI.vPagination(page, pageSize)) }

    /**
     * The pivot variants take a pivot id and a page size instead of a page number.
     */
    suspend fun getPostsByPivot(pivotId: Int, pageSize: Int) =
        call { api.getPostsByPivot(AppOnAPI.vGetPostsByPivot(pivotId, pageSize)) }

    suspend fun getUserPostsByPivot(userId: Int, pivotId: Int, pageSize: Int) =
        call { api.getUserPostsByPivot(AppOnAPI.vGetUserPostsByPivot(userId, pivotId, pageSize)) }

    suspend fun getPostsByUser(userId: Int, page: Int, pageSize: Int) =
        call { api.getPostsByUser(AppOnAPI.vPaginationId(userId, page, pageSize)) }

    suspend fun getUserExplore(page: Int, pageSize: Int) =
        call { api.getUserExplore(AppOnAPI.vPagination(page, pageSize)) }

    suspend fun getExploreGridPosts(page: Int, pageSize: Int) =
        call { api.getExploreGridPosts(AppOnAPI.vPagination(page, pageSize)) }

    suspend fun getUserGridPosts(userId: Int, page: Int, pageSize: Int) =
        call { api.getUserGridPosts(AppOnAPI.vPaginationId(userId, page, pageSize)) }

    /**
     * This goes through call, so a body that reports a refusal still comes back as Success; only
     * the callBase endpoints check for result "-1".
     */
    suspend fun toggleLike(postId: Int) = call { api.toggleLikePost(AppOnAPI.vLikePostRequest(postId)) }

    /**
     * Deletes and edits return a BaseResponse and go through callBase, so a "-1" result surfaces
     * as Resource.Error carrying the server's msg.
     */
    suspend fun deletePost(postId: Int) = callBase { api.deletePost(AppOnAPI.vDeletePostRequest(postId)) }

    suspend fun editPost(postId: Int, caption: String) =
        callBase { api.editPost(AppOnAPI.vEditPostRequest(postId, caption)) }

    suspend fun getPostComments(postId: Int, page: Int, pageSize: Int): Resource<List<Comment>> =
        call { api.getPostComments(AppOnAPI.vGetSocialCommentsRequest(postId, page, pageSize)) }

    suspend fun addPostComment(postId: Int, text: String) =
        callBase { api.addPostComment(AppOnAPI.vAddSocialCommentRequest(postId, text)) }

    suspend fun deleteComment(commentId: Int) =
        callBase { api.deleteComment(AppOnAPI.DeleteCommentRequest(commentId)) }

    suspend fun getProfileData(userId: Int) = call { api.getProfileData(AppOnAPI.vGetUserProfile(userId)) }

    suspend fun getStories(): Resource<List<StoryAvatar>> = call { api.getStories() }

    suspend fun getUserStories(userId: Int): Resource<UserProfileStories> =
        call { api.getUserStories(AppOnAPI.vGetUserStories(userId)) }

    /**
     * Stories are deleted by their URL, not by an id.
     */
    suspend fun deleteStory(storyUrl: String) = callBase { api.deleteStory(AppOnAPI.DeleteStoryRequest(storyUrl)) }

    /**
     * The result is Success only when the HTTP status is 2xx and the body parsed to non-null. Any
     * other reply becomes SERVER_ERROR with "HTTP <code>", such as "HTTP 404", and any thrown
     * exception becomes NETWORK_ERROR with its message.
     */
    private suspend fun <T> call(block: suspend () -> Response<T>): Resource<T> = withContext(Dispatchers.IO) {
        try {
            val response = block()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                Resource.Success(body)
            } else {
                Resource.Error("HTTP ${response.code()}", null, ErrorType.SERVER_ERROR)
            }
        } catch (e: Exception) {
            Resource.Error(e.message, null, ErrorType.NETWORK_ERROR)
        }
    }

    /** A BaseResponse with result "-1" is a refusal; its msg is the reason. */
    private suspend fun callBase(block: suspend () -> Response<BaseResponse>): Resource<BaseResponse> {
        // For example, a 200 reply with result "-1" and msg "not allowed" becomes Error("not
        // allowed") that still carries the body, while any other result, or an HTTP error, passes
        // through unchanged.
        val result = call(block)
        val body = result.data
        return if (result is Resource.Success && body?.result == "-1") {
            Resource.Error(body.msg, body, ErrorType.SERVER_ERROR)
        } else {
            result
        }
    }

    companion object {
        /** Social media and avatars are app files unless the server sends a full URL. */
        fun mediaUrl(path: String?): String {
            val value = path.orEmpty()
            // A null or empty path, or one already starting with http, content or file, is
            // returned as it is. Any other path has its leading slashes dropped and is appended to
            // the app files base, so "/img/a.jpg" becomes getAppFiles() + "img/a.jpg".
            if (value.isEmpty() || value.startsWith("http") || value.startsWith("content") || value.startsWith("file")) return value
            return ApiService.getAppFiles() + value.trimStart('/')
        }
    }
}
