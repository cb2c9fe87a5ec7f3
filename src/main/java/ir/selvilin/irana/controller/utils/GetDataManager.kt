package ir.selvilin.irana.controller.utils

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import ir.selvilin.irana.controller.service.GetZipDataWorkManager

/**
 * Downloads the data zip of one form (its records, e.g. the food list) in the background through
 * GetZipDataWorkManager; the work is tagged with the data kind (dataModel's class name) so its
 * progress can be followed.
 */
class GetDataManager(private val context: Context, private val dataModel: Any) {

    fun getData(formId: Int) {
        val request = OneTimeWorkRequestBuilder<GetZipDataWorkManager>()
            .setInputData(workDataOf("DATA_INT" to formId))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .addTag(dataModel.javaClass.name)
            .build()
        WorkManager.getInstance(context.applicationContext).enqueue(request)
    }
}
