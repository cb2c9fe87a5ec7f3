/*
 * WorkManager worker that gets the SignalRWebSocket instance for the application context and asks
 * it to reconnect.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.selvilin.irana.controller.MApp

class ReconnectSignalWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        try {
            SignalRWebSocket.apply {
                instance(MApp.applicationContext()).reconnect()
            }
            return Result.success()
        } catch (e: Exception) {
            // Any exception here ends the work as failed, so WorkManager does not retry it.
            return Result.failure()
        }
    }
}
