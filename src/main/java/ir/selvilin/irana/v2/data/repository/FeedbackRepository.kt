/*
 * Sends the feedback text and the tile id, written as decimal text, as two plain-text request
 * bodies and returns the raw response for the caller to judge.
 */
package ir.selvilin.irana.v2.data.repository

import com.google.gson.JsonObject
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * Sends the user's feedback (api/AddFeedback) for a tile; tile id 0 is feedback on the app.
 */
class FeedbackRepository(db: AppDatabase) : BaseRepository(db) {

    suspend fun sendFeedback(text: String, tileId: Int): Response<JsonObject> {
        val plain = "text/plain".toMediaTypeOrNull()
        // awaitResponse returns HTTP error replies as a response, and only a failed call throws.
        return RetrofitInstance.apiInterface.sendFeedBack(
            text.toRequestBody(plain),
            tileId.toString().toRequestBody(plain)
        ).awaitResponse()
    }
}
