/*
 * WorkManager job that asks the SignalRWebSocket singleton to reconnect, reporting success when
 * the call returns and failure, without retry, when it throws.
 */
package ir.selvilin.irana.controller.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ir.selvilin.irana.controller.MApp

class GettDeviceIDWorker (appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
  override fun doWork(): Result {
          return   try {
              SignalRWebSocket.instance(MApp.applicationContext()).reconnect()
              Result.success()
          } catch (e:Exception) {
                Result.failure()
           }

      }
}
