package ir.selvilin.irana.mvvm.data.api

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import ir.selvilin.irana.controller.api.ApiService

import java.io.IOException

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Rewrites scheme, host and port of requests aimed at the API hosts
 * (production host, the app's default base host, private LAN or local addresses) to the current [ApiService] base URL.
 * Other requests pass through unchanged.
 */
class DynamicBaseUrlInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // An unparseable base URL leaves the request untouched.
        val dynamicBase = ApiService.getBaseUrl().toHttpUrlOrNull() ?: return chain.proceed(request)
        val incomingUrl = request.url
        if (!isAppOnApiHost(incomingUrl.host)) {
            return chain.proceed(request)
        }
        val newUrl =
            incomingUrl.newBuilder()
                .scheme(dynamicBase.scheme)
                .host(dynamicBase.host)
                .port(dynamicBase.port)
                .build()
        return chain.proceed(request.newBuilder().url(newUrl).build())
    }

    private fun isAppOnApiHost(host: String): Boolean {
        // Matching is case-insensitive; any host starting with "192.168." counts.
        val h = host.lowercase()
        return h == "api.platform.example" ||
            h == ApiService.getAppBaseUrls().toHttpUrlOrNull()?.host ||
            h.startsWith("192.168.") ||
            h == "localhost" ||
            h == "10.0.2.2" ||
            h == "127.0.0.1"
    }
}
