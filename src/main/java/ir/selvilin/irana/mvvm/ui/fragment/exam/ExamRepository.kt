package ir.selvilin.irana.mvvm.ui.fragment.exam

import com.google.gson.JsonObject
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import ir.selvilin.irana.view.fragment.content.ExamFragment
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Response

class ExamRepository(db: AppDatabase): BaseRepository(db) {
    // The request body is built from the exam id held by ExamFragment, not from the argument
    suspend fun getQuestions(examId: String): Response<JsonObject> {
        // The id is sent as a plain-text multipart body rather than a query parameter.
        val type = RequestBody.create(MediaType.parse("text/plain"),ExamFragment.examID)
        return RetrofitInstance.api.getExam(type)
    }
}
