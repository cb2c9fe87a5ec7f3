/*
 * Describes one media item that Gson reads from JSON and that can be passed as a Parcelable. Every
 * field is nullable, so a missing JSON key comes through as null.
 */
package ir.selvilin.irana.model.eventDataModels

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class Media(
        @SerializedName("type") val type: String?,
        @SerializedName("url") val url: String?,
        @SerializedName("thumbnailUrl") val thumbnailUrl: String?,
        @SerializedName("width") val width: Int?,
        @SerializedName("height") val height: Int?
):Parcelable
