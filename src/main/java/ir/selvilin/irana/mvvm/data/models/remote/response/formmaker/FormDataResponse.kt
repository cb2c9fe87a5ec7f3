/*
 * Carries a form definition, read from the JSON key data into FormMakerData, inside the shared
 * response envelope.
 */
package ir.selvilin.irana.mvvm.data.models.remote.response.formmaker

import com.google.gson.annotations.SerializedName

import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerData
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses

data class FormDataResponse(
    @SerializedName("data")
    var formMakerData: FormMakerData,

    ) : BaseResponses()
