package ir.selvilin.irana.mvvm.ui.fragment.formmaker.formWorkManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.selvilin.irana.controller.myclasses.UploadRequestBody
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FormWorkManager(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        // A missing "DATA_INT" falls back to 0, which is still sent as the text part of every
        // upload.
        val formDataId: Int = inputData.getInt("DATA_INT", 0)
        val formPath: Array<String>? = inputData.getStringArray("DATA_LIST")
        val signList = ArrayList<Boolean>()
        // A null "DATA_LIST" uploads nothing, so the signList is empty and the work succeeds.
        if (formPath != null)
        for (urlString in formPath)
        {
            val file = File(urlString)
            val params = "FormAttachFileData_" + file.name

            val fileName = RequestBody.create(
                MediaType.parse("text/plain"),
                formDataId.toString()
            )

            val fileBody =
                UploadRequestBody(file, "multipart/form-data", callback = object : UploadRequestBody.UploadCallback {
                    override fun onProgressUpdate(percentage: Int) {
                    }

                    override fun onUploadComplete() {
                    }
                })

            val call = RetrofitInstance.getApiInterface().uploadFormAttachFile(
                fileName,
                MultipartBody.Part.createFormData("file", URLEncoder.encode(params, "utf-8"), fileBody))
            // execute() is synchronous and blocks the worker's thread until the response arrives.
            signList.add(call.execute().isSuccessful)
        }

        // Every file is tried before any result is checked. One failure retries the whole batch,
        // so files that already succeeded are sent again.
        for (i in signList)
            if (!i)
                return Result.retry()

        return Result.success()
    }
}
