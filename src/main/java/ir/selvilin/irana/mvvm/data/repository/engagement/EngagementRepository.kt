/*
 * Wraps the engagement calls of RetrofitInstance.api (ping, resolve, state, like toggle, view
 * recording, comment listing and posting) and turns each HTTP response into a plain value. A reply
 * is used only when the HTTP status is successful and the body's result field equals 1. Otherwise
 * a method yields null, or a failed EngagementAddCommentResult. The only state is the cached
 * module flag; no other method reads it, so callers decide whether to probe before calling them.
 */
package ir.selvilin.irana.mvvm.data.repository.engagement

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementAddCommentResult
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementCommentCreateRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementCommentsData
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementLikeToggleRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementLikeToggleResult
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementResolveRequest
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementResolveResult
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementStateItemDto
import ir.selvilin.irana.mvvm.data.models.remote.engagement.EngagementViewRequest

/**
 * Thin facade around the engagement endpoints. Every method swallows
 * transport/parse failures and returns a benign default.
 *
 * Module detection: [probeModuleEnabled] calls the engagement ping endpoint
 * and caches the answer in [moduleEnabled]; a failed or unsuccessful ping
 * caches `false`.
 */
class EngagementRepository {

    /**
     * Null means not yet probed. Once set to true or false it stays for the life of this instance,
     * so a failed probe is never retried.
     */
    private var moduleEnabled: Boolean? = null

    /** Probes the module once and caches the answer; false on any failure. */
    suspend fun probeModuleEnabled(): Boolean {
        moduleEnabled?.let { return it }
        val enabled = try {
            val r = RetrofitInstance.api.engagementPing()
            r.isSuccessful && r.body()?.result == 1
        } catch (_: Exception) {
            false
        }
        moduleEnabled = enabled
        return enabled
    }

    suspend fun resolveContent(body: EngagementResolveRequest): EngagementResolveResult? {
        return try {
            val r = RetrofitInstance.api.engagementResolve(body)
            // Returns null both on failure and when a successful reply carries no data, so callers
            // cannot tell those two cases apart.
            if (r.isSuccessful && r.body()?.result == 1) r.body()?.data else null
        } catch (_: Exception) {
            null
        }
    }

    suspend fun getState(targetType: Int, targetId: Long): EngagementStateItemDto? {
        return try {
            // The target is sent as one "type:id" key; for example, targetType 2 and targetId 15
            // become "2:15".
            val r = RetrofitInstance.api.engagementState("$targetType:$targetId")
            // Only the first returned item is kept, so an empty or missing items list yields null
            // just as a failure does.
            if (r.isSuccessful && r.body()?.result == 1) r.body()?.data?.items?.firstOrNull() else null
        } catch (_: Exception) {
            null
        }
    }

    suspend fun toggleLike(
        targetType: Int,
        targetId: Long,
        liked: Boolean,
        channelType: Int?,
        channelId: Long?
    ): EngagementLikeToggleResult? {
        return try {
            val r = RetrofitInstance.api.engagementToggleLike(
                EngagementLikeToggleRequest(targetType, targetId, liked, channelType, channelId)
            )
            if (r.isSuccessful && r.body()?.result == 1) r.body()?.data else null
        } catch (_: Exception) {
            null
        }
    }

    suspend fun recordView(
        targetType: Int,
        targetId: Long,
        channelType: Int?,
        channelId: Long?
    ): Int? {
        return try {
            val r = RetrofitInstance.api.engagementRecordView(
                EngagementViewRequest(targetType, targetId, channelType, channelId)
            )
            // Yields only the server's updated view count; null signals failure, not zero views.
            if (r.isSuccessful && r.body()?.result == 1) r.body()?.data?.viewCount else null
        } catch (_: Exception) {
            null
        }
    }

    suspend fun getComments(
        targetType: Int,
        targetId: Long,
        page: Int = 1,
        pageSize: Int = 50
    ): EngagementCommentsData? {
        return try {
            // Paging values are passed through unchanged; when omitted they default to page 1 with
            // 50 comments per page.
            val r = RetrofitInstance.api.engagementGetComments(targetType, targetId, page, pageSize)
            if (r.isSuccessful && r.body()?.result == 1) r.body()?.data else null
        } catch (_: Exception) {
            null
        }
    }

    suspend fun addComment(
        targetType: Int,
        targetId: Long,
        text: String,
        channelType: Int?,
        channelId: Long?
    ): EngagementAddCommentResult {
        return try {
            val r = RetrofitInstance.api.engagementAddComment(
                EngagementCommentCreateRequest(targetType, targetId, text, channelType, channelId)
            )
            if (r.isSuccessful && r.body()?.result == 1) {
                // If the call succeeds but data is absent, id and status fall back to 0 and
                // pending to false. The result then reports success with an id of 0.
                val data = r.body()?.data
                EngagementAddCommentResult(
                    true,
                    data?.id ?: 0,
                    data?.status ?: 0,
                    data?.pending == true
                )
            } else {
                EngagementAddCommentResult(false)
            }
        } catch (_: Exception) {
            // Exceptions produce the same failed result as a rejected reply, so callers cannot
            // distinguish network errors from server refusals.
            EngagementAddCommentResult(false)
        }
    }
}
