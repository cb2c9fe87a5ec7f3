/*
 * Wraps each mobile API response in an envelope whose integer result code decides success, with a
 * nullable payload of the generic type.
 */
package ir.selvilin.irana.mvvm.data.api

import com.google.gson.annotations.SerializedName

/**
 * Mobile API response envelope:
 * `{ "result": ..., "msg": "...", "param_2": "...", "data": { ... } }`
 */
data class PlatformApiResponse<T>(
    @SerializedName("result") val result: Int = 0,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("param_2") val param2: String? = null,
    @SerializedName("data") val data: T? = null,
) {
    /**
     * Only result 1 counts as success; a missing or zero result counts as failure.
     */
    val isOk: Boolean
        get() = result == 1
}
