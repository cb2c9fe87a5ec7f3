/*
 * Uploads the attachment files of one submitted form in the background, with one synchronous
 * multipart request per file. The form id comes from "DATA_INT" (0 when absent) and the file paths
 * from "DATA_LIST"; a missing list uploads nothing and succeeds. Each path that uploads is
 * recorded in SharedPreferences under this work request's id. While any file fails the request is
 * retried, and later runs send only the files not yet recorded. The record is deleted once a run
 * ends with no failures.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.formWorkManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class FormWorkManager(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val formDataId: Int = inputData.getInt("DATA_INT", 0)
        val formPath: Array<String>? = inputData.getStringArray("DATA_LIST")
        val signList = ArrayList<Boolean>()
        // Paths already sent by an earlier run of this same request are kept under its id, so a
        // retry uploads only the files that failed.
        val sentStore = applicationContext.getSharedPreferences(SENT_PREFS, Context.MODE_PRIVATE)
        // SharedPreferences does not allow changes to the set it returns, so it is copied before
        // paths are added; with no record the copy starts empty.
        val sentPaths = sentStore.getStringSet(id.toString(), emptySet())!!.toMutableSet()
        if (formPath != null)
        for (urlString in formPath)
        {
            if (urlString in sentPaths) continue
            val file = File(urlString)
            val params = "FormAttachFileData_" + file.name

            val fileName = formDataId.toString().toRequestBody("text/plain".toMediaTypeOrNull())

            val fileBody =
                UploadRequestBody(file, "multipart/form-data", callback = object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                    }

                    override fun onUploadComplete() {
                    }
                })

            val call = RetrofitInstance.apiInterface.uploadFormAttachFile(
                fileName,
                MultipartBody.Part.createFormData("file", URLEncoder.encode(params, "utf-8"), fileBody))
            // A non-2xx response and an IOException both count as a failed file.
            val sent = try {
                call.execute().isSuccessful
            } catch (e: IOException) {
                false
            }
            signList.add(sent)
            if (sent) sentPaths.add(urlString)
        }

        // Every file is tried before any result is checked. One failure retries the request, and
        // the retry skips the files recorded as sent.
        for (i in signList)
            if (!i) {
                sentStore.edit().putStringSet(id.toString(), sentPaths).apply()
                return Result.retry()
            }

        sentStore.edit().remove(id.toString()).apply()
        return Result.success()
    }

    companion object {
        const val SENT_PREFS = "form_attach_sent"
    }
}
