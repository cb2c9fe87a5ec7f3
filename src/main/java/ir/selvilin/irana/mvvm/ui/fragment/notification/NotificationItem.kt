/*
 * Holds one notification as read by Gson, with each property filled from the JSON key named in its
 * SerializedName annotation. Most text fields are nullable, so a key that is absent or null in the
 * JSON leaves that property null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.notification

import com.google.gson.annotations.SerializedName

/**
 * isRead is the only var, so a caller can change the read state in place on an instance it already
 * holds.
 */
data class NotificationItem(
    @SerializedName("id") val id: Int,
    @SerializedName("textmessage") val textmessage: String?,
    @SerializedName("pcreatedate") val pcreatedate: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("gregorianCreateDate") val gregorianCreateDate: String?,
    @SerializedName("isRead") var isRead: Boolean,
    @SerializedName("mainLink") val mainLink: String?,
    @SerializedName("button1Title") val button1Title: String?,
    @SerializedName("button1Link") val button1Link: String?,
    @SerializedName("button2Title") val button2Title: String?,
    @SerializedName("button2Link") val button2Link: String?,
    @SerializedName("itemType") val itemType: Int, // <<< دریافت نوع
    @SerializedName("imageUrl") val imageUrl: String? // <<< دریافت URL عکس
)
