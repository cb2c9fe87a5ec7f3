package ir.selvilin.irana.mvvm.ui.fragment.login

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * Envelope of api/sync and api/GlobalSync: a result code ("1" or above is success) and the
 * payload as raw JSON, which the callers take apart field by field. param_2 carries the second
 * code the backend may send with a refusal (for example "forceLogout").
 */
data class SyncBaseResponse(
    @SerializedName("result") val result: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("param_2") val param_2: String? = null,
    @SerializedName("jsonData") val jsonData: JsonElement? = null
)

/**
 * api/GlobalSync answers with the same envelope as api/sync.
 */
typealias GlobalSyncBaseResponse = SyncBaseResponse

/**
 * api/GlobalData answers with the same envelope as well.
 */
typealias GlobalDataResponse = SyncBaseResponse
