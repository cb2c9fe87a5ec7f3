/*
 * Uploads a story image in the background. doWork reads a user id and a local image path from the
 * worker's input data and builds a Retrofit client for this one run, whose interceptor adds JSON,
 * device, app and token headers to every request. It then posts the file and user id as a
 * multipart request. Every outcome after the file check (a 2xx response, any other response, or a
 * thrown exception) shows a notification and maps to Result.success or Result.failure.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.story

import android.content.Context
import android.net.Uri

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.extention.AppUtils
import ir.selvilin.irana.mvvm.data.api.ApiCallLabelInterceptor
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.DiagnosticGsonConverterFactory
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.showSimpleNotification
import ir.selvilin.irana.mvvm.util.Utils

import java.io.File

import kotlin.io.copyTo

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Retrofit

class StoryUploadWorker(private val context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {
    override suspend fun doWork(): Result {
        val userId = inputData.getString("userId")
        val imagePath = inputData.getString("imagePath")

        // Missing or empty input fails at once, before any client is built, and shows no
        // notification.
        if (userId.isNullOrEmpty() || imagePath.isNullOrEmpty()) {
            return Result.failure()
        }

        try {
            // The token is computed inside the interceptor on each request, so it uses whatever
            // mobile number is stored at send time rather than when the worker started.
            val interceptor: Interceptor = Interceptor { chain ->
                val MobileNumber: String? =
                    AppUtils(MApp.applicationContext()).getMobile(MApp.applicationContext())
                val tokens: String = Utils.getInstance().encrypt(MApp.dataParser.appKey, MobileNumber)
                val requests: Request = chain.request().newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("deviceId", Utils.getInstance().getDeviceID())
                    .addHeader("appId", AppSchema.getInstance().appId)
                    .addHeader("token", tokens)
                    .build()
                chain.proceed(requests)
            }
            val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
                .addInterceptor(interceptor)
            // OkHttp runs application interceptors in the order they were added, so
            // ApiCallLabelInterceptor sees the request after the header interceptor has rewritten
            // it.
            httpClient.addInterceptor(ApiCallLabelInterceptor())
            val apiService = Retrofit.Builder()
                .baseUrl(ApiService.getBaseUrl())
                .addConverterFactory(
                    DiagnosticGsonConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(AppOnAPI::class.java)

            // تبدیل مسیر فایل به ImagePart
            val file = File(imagePath)
            // A missing file ends the work with failure and no notification, unlike the
            // server-error and exception paths.
            if (!file.exists()) {
                return Result.failure()
            }

            // The part is always labelled image/jpeg, whatever the file holds, and is sent under
            // the form field "file" with the file's own name.
            val requestFile = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
            val imagePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val userIdPart = userId.toRequestBody("text/plain".toMediaTypeOrNull())

            // ارسال درخواست به سرور
            val response = apiService.addStory( userIdPart, imagePart)

            // isSuccessful covers codes 200–299. Any other code is put into the failure
            // notification text, for example 413.
            return if (response.isSuccessful) {
                showSimpleNotification(
                    context,
                    "موفق",
                    "استوری شما با موفقیت آپلود شد." )
                Result.success()
            } else {
                showSimpleNotification(
                    context,
                    "ناموفق",
                    "آپلود استوری با خطا مواجه شد: ${response.code()}"
                )
                Result.failure()
            }
        } catch (e: Exception) {
            // Any exception lands here, including network errors and anything thrown inside the
            // interceptor. The notification does not include the exception's details.
            showSimpleNotification(
                context,
                "خطای جدی",
                "یک خطای پیش‌بینی نشده در آپلود رخ داد." )
            return Result.failure()
        }
    }

    /**
     * Copies the Uri's content into cacheDir under fileName, replacing any file already there. If
     * openInputStream returns null, an empty file is still returned. Any exception is printed and
     * gives null.
     */
    private fun uriToFile(context: Context, uri: Uri, fileName: String): File? {
        return try {
            val inputStream = context.contentResolver.openInputStream(uri)
            val file = File(context.cacheDir, fileName)
            val outputStream = file.outputStream()
            inputStream?.use { input ->
                input.copyTo(outputStream)
            }
            outputStream.close()
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
