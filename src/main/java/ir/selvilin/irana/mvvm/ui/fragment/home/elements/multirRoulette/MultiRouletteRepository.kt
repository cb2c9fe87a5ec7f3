/*
 * Builds the JSON body for the roulette-answers check and sends it through AppOnAPI, returning the
 * raw Retrofit response for the caller to inspect. formId is always included.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.multirRoulette

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.local.roulette.ConnectionInfo
import ir.selvilin.irana.mvvm.data.models.remote.response.base.GeneralBaseResponse
import javax.inject.Inject
import retrofit2.Response

class MultiRouletteRepository @Inject constructor(
    private val api: AppOnAPI
) {

    suspend fun checkRouletteAnswersFromServer(
        formId: Int,
        connectionInfo: ConnectionInfo?
    ): Response<GeneralBaseResponse<JsonElement>> = api.checkRouletteAnswers(
        JsonObject().apply {
            addProperty("formId", formId)

            // A null connectionInfo sends formId only. Otherwise all five question and image form
            // fields are added alongside it.
            connectionInfo?.let {
                addProperty("questionApiFormId", it.questionApiFormId)
                addProperty("questionFormElement", it.questionFormElement)

                addProperty("imagesApiFormId", it.imagesApiFormId)
                addProperty("imageFormElement", it.imageFormElement)
                addProperty("imageQuestionIdFormElement", it.imageQuestionIdFormElement)
            }
        }
    )
}
