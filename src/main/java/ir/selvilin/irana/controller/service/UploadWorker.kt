/*
 * Sends the same log request as SendLogWorker: it parses a LogTiles from the "LOG_DATA" input and
 * posts type, logPosition and tileId as plain-text parts via sendLog. No file is uploaded here.
 */
package ir.selvilin.irana.controller.service

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import ir.selvilin.irana.model.LogTiles
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.IOException

class UploadWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {

        return try {

            val logJson = inputData.getString("LOG_DATA")
            val tiles = Gson().fromJson(logJson, LogTiles::class.java)

            val typeRequestBody = RequestBody.create("text/plain".toMediaTypeOrNull(), tiles.type)
            val logPositionRequestBody = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                tiles.logPosition.toString()
            )
            val tileIdRequestBody = RequestBody.create(
                "text/plain".toMediaTypeOrNull(),
                tiles.tileId.toString()
            )

            // execute() blocks, which Worker.doWork allows because it already runs on a background
            // thread.
            val response = RetrofitInstance.apiInterface.sendLog(
                typeRequestBody,
                logPositionRequestBody,
                tileIdRequestBody
            ).execute()

            when {
                response.isSuccessful -> {
                    Result.success()
                }

                // Only server errors in 500..599 are retried; a client error such as 404 falls
                // through to failure.
                response.code() in 500..599 -> {
                    Result.retry()
                }

                else -> {
                    Result.failure()
                }
            }
        } catch (e: IOException) {
            // IOException is caught before the general Exception handler, so connection and
            // timeout errors retry while parse or null errors fail.
            Result.retry()
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
