/*
 * Turns the exam-attempt calls on RetrofitInstance.api (start, fetch, save answers, submit, fetch
 * result) into suspend functions that return ExamAttemptResult instead of throwing. A successful
 * response becomes Ok with its body. A failed status becomes Err with a message from parseError,
 * and so does a null body for any call that expects one. Any exception thrown during a call
 * becomes Err with a fixed message for that call. The only shared state is one Gson instance for
 * reading error bodies, and Err's code is never set here, so it stays -1.
 */
package ir.selvilin.irana.mvvm.data.repository.exam

import com.google.gson.Gson
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamApiMessageResponse
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptAnswersSaveRequest
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptResultDto
import ir.selvilin.irana.mvvm.data.models.remote.exam.ExamAttemptStartRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ExamAttemptRepository @Inject constructor() {

    private val gson = Gson()

    suspend fun startAttempt(paperId: Int, lmsContentId: Int?): ExamAttemptResult<ExamAttemptDto> =
        try {
            val r = RetrofitInstance.api.examAttemptStart(
                ExamAttemptStartRequest(
                    paperId,
                    lmsContentId?.takeIf { it > 0 },
                )
            )
            // A successful response with a null body still yields Err; errorBody is then null, so
            // parseError uses the status alone, and 200 gets the generic text.
            if (r.isSuccessful && r.body() != null) ExamAttemptResult.Ok(r.body()!!)
            else ExamAttemptResult.Err(parseError(r.errorBody()?.string(), r.code()))
        } catch (_: Exception) {
            ExamAttemptResult.Err("اتصال به سرور برقرار نشد")
        }

    suspend fun getAttempt(id: Int): ExamAttemptResult<ExamAttemptDto> =
        try {
            val r = RetrofitInstance.api.examAttemptGet(id)
            if (r.isSuccessful && r.body() != null) ExamAttemptResult.Ok(r.body()!!)
            else ExamAttemptResult.Err(parseError(r.errorBody()?.string(), r.code()))
        } catch (_: Exception) {
            ExamAttemptResult.Err("اتصال به سرور برقرار نشد")
        }

    suspend fun saveAnswers(id: Int, body: ExamAttemptAnswersSaveRequest): ExamAttemptResult<Unit> =
        try {
            val r = RetrofitInstance.api.examAttemptSaveAnswers(id, body)
            // Only the status is checked, so any response body is ignored.
            if (r.isSuccessful) ExamAttemptResult.Ok(Unit)
            else ExamAttemptResult.Err(parseError(r.errorBody()?.string(), r.code()))
        } catch (_: Exception) {
            ExamAttemptResult.Err("خطا در ذخیره پاسخ‌ها")
        }

    suspend fun submitAttempt(id: Int): ExamAttemptResult<ExamAttemptResultDto> =
        try {
            val r = RetrofitInstance.api.examAttemptSubmit(id)
            if (r.isSuccessful && r.body() != null) ExamAttemptResult.Ok(r.body()!!)
            else ExamAttemptResult.Err(parseError(r.errorBody()?.string(), r.code()))
        } catch (_: Exception) {
            ExamAttemptResult.Err("ثبت نهایی آزمون ناموفق بود")
        }

    suspend fun getResult(id: Int): ExamAttemptResult<ExamAttemptResultDto> =
        try {
            val r = RetrofitInstance.api.examAttemptGetResult(id)
            if (r.isSuccessful && r.body() != null) ExamAttemptResult.Ok(r.body()!!)
            else ExamAttemptResult.Err(parseError(r.errorBody()?.string(), r.code()))
        } catch (_: Exception) {
            ExamAttemptResult.Err("دریافت نتیجه ناموفق بود")
        }

    // Prefers the server's message/msg field, falling back to a text chosen by HTTP status.
    private fun parseError(body: String?, httpCode: Int): String {
        if (!body.isNullOrBlank()) {
            try {
                // Malformed JSON throws here and is swallowed below, which leads to the
                // status-based text.
                val parsed = gson.fromJson(body, ExamApiMessageResponse::class.java)
                // message takes priority over msg, and blank values count as missing.
                parsed.message?.takeIf { it.isNotBlank() }?.let { return it }
                parsed.msg?.takeIf { it.isNotBlank() }?.let { return it }
            } catch (_: Exception) {
            }
        }
        // Reached for a null or blank body, unparsable JSON, or a body where neither field has
        // text.
        return when (httpCode) {
            403 -> "ماژول آزمون برای این اپ فعال نیست"
            404 -> "تلاش یافت نشد"
            else -> "خطا در ارتباط با سرور آزمون"
        }
    }
}
