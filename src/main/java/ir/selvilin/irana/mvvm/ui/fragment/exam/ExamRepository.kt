/*
 * Fetches the raw exam response for one exam id from the shared API client, leaving status and
 * body checks to callers.
 */
package ir.selvilin.irana.mvvm.ui.fragment.exam

import com.google.gson.JsonObject
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Response

class ExamRepository(db: AppDatabase): BaseRepository(db) {
    suspend fun getQuestions(examId: String): Response<JsonObject> {
        // The exam id is sent as a plain-text request body, not as a query parameter.
        val type = RequestBody.create("text/plain".toMediaTypeOrNull(),examId)
        return RetrofitInstance.api.getExam(type)
    }
}
