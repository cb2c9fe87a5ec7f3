package ir.selvilin.irana.mvvm.data.models.remote.response.base

import com.google.gson.annotations.SerializedName

/**
 * The backend envelope with its payload in "data".
 */
open class GeneralBaseResponse<T>(
    @SerializedName("data")
    val data: T? = null
) : BaseResponses()
