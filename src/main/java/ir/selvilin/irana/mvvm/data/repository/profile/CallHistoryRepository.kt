/*
 * Forwards call-history reads and writes straight to the call-history DAO of the shared app
 * database, adding no caching or checks.
 */
package ir.selvilin.irana.mvvm.data.repository.profile

import androidx.lifecycle.LiveData
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.db.webrtc.CallHistory

class CallHistoryRepository(val db: AppDatabase) {

    /**
     * Hands back the DAO's LiveData unchanged, so observers receive new lists whenever that query
     * emits.
     */
    fun getAll(): LiveData<List<CallHistory>> {
        return db.getCallHistoryDao().getAll()
    }

    suspend fun deleteCallHistory(callHistory: CallHistory?) {
        db.getCallHistoryDao().deleteCallHistory(callHistory)
    }

    suspend fun insertToCallHistory(callHistory: CallHistory?) {
        db.getCallHistoryDao().insertCallHistory(callHistory)
    }
}
