/*
 * Describes a file attached to an event: Gson reads it from JSON using the serialized names, and
 * it is Parcelable so it can be put into Android bundles. Every parameter has a default, so any
 * JSON key that is missing keeps its default.
 */
package ir.selvilin.irana.model.eventDataModels

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * The last three properties have no SerializedName, so Gson matches them by their Kotlin names.
 * Orientation is the only var, so it can be changed after the object is built.
 */
@Parcelize
data class FileEventData(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("filename") val fileName: String = "",
    @SerializedName("size") val size: Int = 0,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("extension") val extension: String = "",
    @SerializedName("allowShare") val allowShare: Boolean = true,
    @SerializedName("allowLike") val allowLike: Boolean = true,
    @SerializedName("allowComment") val allowComment: Boolean = true,
    @SerializedName("allowViewCount") val allowViewCount: Boolean = true,
    @SerializedName("contenttype") val contentType: String = "",
    val url: String = "",
    var orientation: String = "",
    val fileSource: FileSource = FileSource.INTERNAL
) : Parcelable
