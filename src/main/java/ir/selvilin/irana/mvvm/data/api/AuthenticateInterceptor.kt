/*
 * Adds JSON accept, device, app and encrypted token headers to each outgoing request. Any
 * exception thrown while proceeding down the chain becomes a synthetic response instead of
 * propagating. A SocketTimeoutException becomes a 408 response and anything else becomes a 500,
 * each with a plain-text body. Callers therefore see an HTTP error code rather than an
 * IOException.
 */
package ir.selvilin.irana.mvvm.data.api

import okhttp3.MediaType.Companion.toMediaTypeOrNull

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.extention.AppUtils
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.util.Utils

import java.io.IOException
import java.net.SocketTimeoutException

import javax.inject.Inject

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody

class AuthenticateInterceptor @Inject constructor() : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The token is rebuilt on every request by encrypting the mobile number with the app key
        // from MApp.dataParser, so a changed key or number applies from the next call.
        val str = Utils.instance.encrypt(
            MApp.dataParser.getAppKey(),
            AppUtils(MApp.applicationContext()).getMobile(MApp.applicationContext())
        )
        var response: Response
        try {
            response = chain.proceed(
                chain.request().newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("deviceId", Utils.instance.getDeviceID())
                    .addHeader("appId", AppSchema.instance.appId)
                    .addHeader("token", str)
                    .build()
            )
        } catch (e: Exception) {
            // A synthetic response must carry a request, so a fresh copy of the original request
            // is used here, without the headers added above.
            val build = chain.request().newBuilder().build()
            response = if (e is SocketTimeoutException) {
                Response.Builder()
                    .code(408)
                    .body(
                        ResponseBody.create(
                            "text/plain".toMediaTypeOrNull(),
                            "AppOn Connection Timeout"
                        )
                    )
                    .protocol(Protocol.HTTP_2)
                    .message("AppOn Connection Timeout")
                    .request(build)
                    .build()
            } else {
                Response.Builder()
                    .code(500)
                    .body(ResponseBody.create("text/plain".toMediaTypeOrNull(), "Unknown Error"))
                    .protocol(Protocol.HTTP_2)
                    .message("Unknown Error")
                    .request(build)
                    .build()
            }
        }
        return response
    }
}
