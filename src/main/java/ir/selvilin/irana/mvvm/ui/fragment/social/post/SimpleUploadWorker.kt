/*
 * Uploads a social post in the background. It reads a caption, a user id and media URI strings
 * from the work input, copies each media item into the cache directory, and sends them with the
 * caption and id as one multipart request through an AppOnAPI client built for this run. That
 * client extends the shared OkHttp client with an interceptor that adds JSON, device, app id and
 * token headers to every request, followed by an ApiCallLabelInterceptor. The user sees the result
 * as a notification, and WorkManager gets only success or failure; no retry result is ever
 * returned.
 */
package ir.selvilin.irana.mvvm.ui.fragment.social.post

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.controller.core.OksslHttpClient
import ir.selvilin.irana.controller.extention.AppUtils
import ir.selvilin.irana.mvvm.data.api.ApiCallLabelInterceptor
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.DiagnosticGsonConverterFactory
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.showSimpleNotification
import ir.selvilin.irana.mvvm.util.Utils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Retrofit

class SimpleUploadWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val caption = inputData.getString("caption") ?: ""
        val userId = inputData.getString("userId") ?: ""
        // A missing URI array ends the work at once, while a missing caption or userId becomes an
        // empty string; of those two, only an empty userId is rejected below.
        val mediaUris = inputData.getStringArray("mediaUris") ?: return Result.failure()

        // Rejects the job before any client is built or any file is copied.
        if (userId.isEmpty() || mediaUris.isEmpty()) return Result.failure()

        return try {
            // ارسال به سرور (API Call)
            val api = Retrofit.Builder()
                .baseUrl(ApiService.getBaseUrl())
                .addConverterFactory(DiagnosticGsonConverterFactory.create())
                .client(
                    OksslHttpClient.getOkHttpClient().newBuilder()
                        .addInterceptor { chain ->
                            val token = Utils.getInstance().encrypt(
                                MApp.dataParser.getAppKey(),
                                AppUtils(MApp.applicationContext()).getMobile(MApp.applicationContext())
                            )
                            // The token is derived from the app key and the mobile number inside
                            // the interceptor, so it is recomputed for every request rather than
                            // once per worker run.
                            val request = chain.request().newBuilder()
                                .addHeader("Accept", "application/json")
                                .addHeader("Content-Type", "application/json")
                                .addHeader("deviceId", Utils.getInstance().deviceID)
                                .addHeader("appId", AppSchema.getInstance().appId)
                                .addHeader("token", token)
                                .build()
                            chain.proceed(request)
                        }
                        .addInterceptor(ApiCallLabelInterceptor())
                        .build()
                )
                .build()
                .create(AppOnAPI::class.java)

            // Copy each selected media item into the cache and wrap it as a multipart part
            val files = mutableListOf<MultipartBody.Part>()
            // The index keeps names distinct when several items are copied within the same
            // millisecond; for example, time 1700 with index 2 and a jpg type gives 1700_2.jpg.
            mediaUris.forEachIndexed { index, uriString ->
                val uri = Uri.parse(uriString)
                // The extension comes from the MIME type that the content resolver reports for the
                // URI, not from the URI path.
                val mimeType = context.contentResolver.getType(uri)
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                val fileName = "${System.currentTimeMillis()}_$index.$extension"
                val file = uriToFile(context, uri, fileName)
                // Items that could not be copied are skipped without notice, so the request may
                // carry fewer parts than there were URIs.
                if (file != null) {
                    val reqFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                    // Every part uses the same form field name, "files", so the server receives
                    // all media under one repeated field.
                    val part = MultipartBody.Part.createFormData("files", file.name, reqFile)
                    files.add(part)
                }
            }

            // When no item could be copied, the work fails without calling the server.
            if (files.isEmpty()) return Result.failure()

            val reqCaption = caption.toRequestBody("text/plain".toMediaTypeOrNull())
            val reqId = userId.toRequestBody("text/plain".toMediaTypeOrNull())

            // A non-2xx reply comes back as a Response rather than an exception, and only its
            // status code reaches the user.
            val response = api.addPost(reqId, reqCaption, files)

            if (response.isSuccessful) {
                showSimpleNotification(context, "موفق", "پست شما با موفقیت آپلود شد.")
                Result.success()
            } else {
                showSimpleNotification(context, "ناموفق", "آپلود پست با خطا مواجه شد: ${response.code()}")
                Result.failure()
            }
        } catch (e: Exception) {
            showSimpleNotification(context, "خطای جدی", "یک خطای پیش\u200cبینی نشده در آپلود رخ داد.")
            Result.failure()
        }
    }

    /**
     * Copies the content behind the URI into cacheDir under fileName, replacing any file of that
     * name. It returns null if opening, copying or closing throws.
     */
    private fun uriToFile(context: Context, uri: Uri, fileName: String): File? {
        return try {
            val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
            val outputFile = File(context.cacheDir, fileName)
            val outputStream = FileOutputStream(outputFile)
            inputStream?.copyTo(outputStream)
            inputStream?.close()
            outputStream.close()
            outputFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
