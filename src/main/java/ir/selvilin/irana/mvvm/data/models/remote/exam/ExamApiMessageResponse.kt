package ir.selvilin.irana.mvvm.data.models.remote.exam

import com.google.gson.annotations.SerializedName

/** پاسخ‌هایی مثل `{ "message": "..." }` یا `{ "msg": "..." }` */
data class ExamApiMessageResponse(
    @SerializedName("message") val message: String? = null,
    @SerializedName("msg") val msg: String? = null
)
