/*
 * Wraps the mobile number in a plain-text request body, sends it through the shared Retrofit API
 * and returns the raw response for the view model to interpret.
 */
package ir.selvilin.irana.mvvm.ui.fragment.invitation

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.response.base.BaseResponses
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response

class InvitationRepository(db: AppDatabase) : BaseRepository(db) {

    suspend fun sendInvitationMessage(mobile: String): Response<BaseResponses> {

        val mobileRequest = mobile.toRequestBody("text/plain".toMediaTypeOrNull())
        return RetrofitInstance.api.sendInvitationMessage(mobileRequest)

    }

}
