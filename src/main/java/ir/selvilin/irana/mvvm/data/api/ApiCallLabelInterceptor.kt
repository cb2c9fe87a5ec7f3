package ir.selvilin.irana.mvvm.data.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tags every response body with the label of the call that produced it (Request.apiLabel), see
 * LabeledResponseBody.
 */
class ApiCallLabelInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val body = response.body ?: return response
        return response.newBuilder()
            .body(LabeledResponseBody(body, request.apiLabel()))
            .build()
    }
}
