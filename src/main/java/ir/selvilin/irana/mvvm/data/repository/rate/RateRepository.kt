/*
 * Sends ratings through two channels: setRate invokes a SignalR hub method over the shared
 * websocket, while setCallRate posts a call rating through the REST API. insertRate stores a rate
 * locally.
 */
package ir.selvilin.irana.mvvm.data.repository.rate

import android.content.Context
import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.controller.service.SignalRWebSocket
import ir.selvilin.irana.model.signalr.SignalMethods
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.local.rate.CallRate
import ir.selvilin.irana.mvvm.data.models.local.rate.Rate
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import retrofit2.Response

class RateRepository(val context: Context, db: AppDatabase) : BaseRepository(db) {

    /**
     * Not suspend and returns nothing, so the caller gets no result or confirmation of delivery
     * from this call.
     */
    fun setRate(rate: Rate) {
        SignalRWebSocket
            .instance(context)
            .invokeMethod(SignalMethods.SET_RATE.value, rate)
    }

    suspend fun insertRate(rate: Rate?) {
        db.getRateDao().upsertRate(rate)
    }

    suspend fun setCallRate(callRate: CallRate): Response<BaseResponses> {
        return RetrofitInstance.api.setCallRate(
            callRate.comment,
            callRate.roomName,
            callRate.voteType
        )
    }
}
