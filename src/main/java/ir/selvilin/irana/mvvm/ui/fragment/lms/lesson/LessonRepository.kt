/*
 * Wraps AppOnAPI calls for the lesson screen in Resource values. HTTP failures become SERVER_ERROR
 * and caught exceptions become NETWORK_ERROR, so callers branch on the result instead of catching.
 * Lesson content and progress updates pass the parsed body through. Flashcard data arrives as a
 * raw JSON object and is assembled by hand into LmsFlashcardResponse; each card is a JSON string
 * nested in its EventData field.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms.lesson

import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.models.local.flashcard.FlashCardItem
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.flashCard.FlashCardColors
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LessonContentResponse
import ir.selvilin.irana.mvvm.ui.fragment.lms.models.LmsFlashcardResponse
import ir.selvilin.irana.mvvm.util.ErrorType
import ir.selvilin.irana.mvvm.util.Resource
import ir.selvilin.irana.v2.data.model.remote.response.base.BaseResponse

import javax.inject.Inject

// ===================== Repository =====================

class LessonRepository @Inject constructor(
    private val api: AppOnAPI
) {
    /**
     * HTTP 408 is singled out as a network error; other failures carry the error body text, or
     * "Unknown Error" if there is none.
     */
    suspend fun getLessonContent(lessonId: Int): Resource<LessonContentResponse> {
        return try {
            val response = api.getLessonContent(lessonId)
            if (response.isSuccessful && response.body() != null) {
                Resource.Success(response.body()!!)
            } else if (response.code() == 408) {
                Resource.Error("AppOn Connection Timeout", errorType = ErrorType.NETWORK_ERROR)
            } else {
                Resource.Error(
                    response.errorBody()?.string() ?: "Unknown Error",
                    errorType = ErrorType.SERVER_ERROR
                )
            }
        } catch (e: Exception) {
            // Exceptions thrown by the call, such as connection failures, become NETWORK_ERROR
            // with their message.
            Resource.Error(
                e.message ?: "Check network connection",
                errorType = ErrorType.NETWORK_ERROR
            )
        }
    }

    suspend fun getLmsFlashcardData(flashCardId: Int): Resource<LmsFlashcardResponse> {
        return try {
            val response = api.getLmsFlashcardsRaw(flashCardId)
            if (response.isSuccessful && response.body() != null) {
                val json = response.body()!!
                // A coverUrl or backgroundImage that is missing or JSON null becomes an empty
                // string instead of failing the parse.
                val topImage =
                    if (json.has("coverUrl") && !json.get("coverUrl").isJsonNull) json.get(
                        "coverUrl"
                    ).asString else ""
                val backgroundImage =
                    if (json.has("backgroundImage") && !json.get("backgroundImage").isJsonNull) json.get(
                        "backgroundImage"
                    ).asString else ""

                val cardsJsonArray = json.getAsJsonArray("cards")
                val flashCardsList = mutableListOf<FlashCardItem>()
                val gson = com.google.gson.Gson()

                cardsJsonArray.forEach { element ->
                    val cardObj = element.asJsonObject
                    // Cards without EventData are skipped. EventData holds a JSON string, so it is
                    // parsed a second time into FlashCardItem.
                    if (cardObj.has("EventData")) {
                        val eventDataString = cardObj.get("EventData").asString
                        val item = gson.fromJson(eventDataString, FlashCardItem::class.java)
                        flashCardsList.add(item)
                    }
                }

                // Extract colors from root level
                var flashCardColors: FlashCardColors? = null
                // Colors are parsed inside their own try, so a malformed colors value does not
                // turn the whole response into an error.
                if (json.has("colors") && !json.get("colors").isJsonNull) {
                    try {
                        flashCardColors = gson.fromJson(json.get("colors"), FlashCardColors::class.java)
                    } catch (e: Exception) {
                        // Colors stay null if they can't be parsed
                    }
                }

                Resource.Success(
                    LmsFlashcardResponse(
                        coverUrl = topImage,
                        backgroundImage = backgroundImage,
                        colors = flashCardColors,
                        cards = flashCardsList
                    )
                )
            } else {
                // A non-success response returns a fixed message, without the status code or error
                // body.
                Resource.Error("خطا در دریافت فلش‌کارت", errorType = ErrorType.SERVER_ERROR)
            }
        } catch (e: Exception) {
            Resource.Error(e.message ?: "خطای شبکه", errorType = ErrorType.NETWORK_ERROR)
        }
    }

    /**
     * Sends one content item's completion percentage and logs the outcome under the LessonRepo
     * tag. It uses the same error split as getLessonContent, with no special handling for 408.
     */
    suspend fun updateLessonProgress(
        contentId: Int,
        percentage: Int
    ): Resource<BaseResponse> {
        return try {
            val request = AppOnAPI.vUpdateProgressRequest(contentId, percentage)
            val response = api.updateLessonProgress(request)
            if (response.isSuccessful && response.body() != null) {
                android.util.Log.d("LessonRepo", "UpdateProgress Successful: ${response.body()?.msg}")
                Resource.Success(response.body()!!)
            } else {
                val error = response.errorBody()?.string() ?: "Unknown Error"
                android.util.Log.e("LessonRepo", "UpdateProgress Error Code: ${response.code()}, Message: $error")
                Resource.Error(error, errorType = ErrorType.SERVER_ERROR)
            }
        } catch (e: Exception) {
            android.util.Log.e("LessonRepo", "UpdateProgress Network Exception: ${e.message}", e)
            Resource.Error(e.message ?: "Network Error", errorType = ErrorType.NETWORK_ERROR)
        }
    }
}
