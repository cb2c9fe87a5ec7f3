/*
 * Gson-serialized body naming a target by integer type and long id, with optional channel type and
 * id.
 */
package ir.selvilin.irana.mvvm.data.models.remote.engagement

import com.google.gson.annotations.SerializedName

/**
 * Both channel fields default to null when only the target is passed.
 */
data class EngagementViewRequest(
    @SerializedName("targetType")
    val targetType: Int,
    @SerializedName("targetId")
    val targetId: Long,
    /** Optional channel context. */
    @SerializedName("channelType")
    val channelType: Int? = null,
    @SerializedName("channelId")
    val channelId: Long? = null
)
