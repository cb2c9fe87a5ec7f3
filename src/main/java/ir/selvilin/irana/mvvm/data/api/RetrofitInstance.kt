/*
 * Builds three Retrofit clients that share one OkHttp interceptor chain and a lenient Gson
 * converter and differ only in timeouts, then exposes lazily created service proxies on them. Each
 * client and each proxy is created once, on first access. The timeout fields are read only when
 * the core client is first built, so setters must run before the first use of retrofit, api,
 * shopApi or apiInterface. Upload and chat clients use fixed constants and ignore those fields.
 */
package ir.selvilin.irana.mvvm.data.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import ir.selvilin.irana.controller.api.ApiInterface
import ir.selvilin.irana.controller.api.ApiService

import okhttp3.OkHttpClient
import okhttp3.Protocol
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

class RetrofitInstance {

    companion object {

        private var callTimeOut: Long = 40L

        internal var connectTimeOut: Long = 20L

        internal var readTimeOut: Long = 20L

        internal var writeTimeOut: Long = 20L

        /**
         * Only a true argument sets callTimeOut to 0; null or false leave it unchanged. Because
         * apply runs on the companion, the call returns the companion, so setters can be chained.
         */
        fun setCallOutTime(isUploading: Boolean?) = apply {
            isUploading?.let { if (it) callTimeOut = 0 }
        }

        /**
         * With no argument the default is the current connectTimeOut, so the call changes nothing.
         * Any value set after the core client exists has no effect.
         */
        fun setTimeOut(timeOut: Long = connectTimeOut) = apply { connectTimeOut = timeOut }

        /** Shared Gson for all Retrofit clients. */
        internal fun gson(): Gson {
            return GsonBuilder()
                .setLenient()
                .create()
        }

        /** Shared interceptor chain. Timeouts are applied per client. */
        internal fun baseOkHttpBuilder(): OkHttpClient.Builder {
            // Each call returns a new builder, so timeouts set by one client never reach another.
            // OkHttp runs the interceptors in the order they are added: base URL, then
            // authentication, then label.
            return OkHttpClient.Builder()
                .protocols(listOf(Protocol.HTTP_1_1))
                .addInterceptor(DynamicBaseUrlInterceptor())
                .addInterceptor(AuthenticateInterceptor())
                .addInterceptor(ApiCallLabelInterceptor())
        }

        // ------ Core app Retrofit ------
        internal val retrofit: Retrofit by lazy {
            // connectTimeOut, readTimeOut and writeTimeOut are read here once, on first access,
            // and are fixed from then on.
            val client = baseOkHttpBuilder()
                .connectTimeout(connectTimeOut, TimeUnit.SECONDS)
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .writeTimeout(writeTimeOut, TimeUnit.SECONDS)
                .build()

            Retrofit.Builder()
                .baseUrl(ApiService.baseUrl)
                .addConverterFactory(DiagnosticGsonConverterFactory.create(gson()))
                .client(client)
                .build()
        }

        // ------ Upload Retrofit ------
        // Longer timeouts for uploads.
        private const val UPLOAD_CONNECT_TIMEOUT_SEC = 30L
        /**
         * 300 seconds is five minutes, so a slow upload body or response can stall that long
         * before it fails.
         */
        private const val UPLOAD_READ_TIMEOUT_SEC = 300L
        private const val UPLOAD_WRITE_TIMEOUT_SEC = 300L

        /**
         * Uses the shared base URL and converter, so it differs from retrofit only in its longer
         * fixed timeouts.
         */
        internal val uploadRetrofit: Retrofit by lazy {
            val client = baseOkHttpBuilder()
                .connectTimeout(UPLOAD_CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(UPLOAD_READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(UPLOAD_WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                .build()

            Retrofit.Builder()
                .baseUrl(ApiService.baseUrl)
                .addConverterFactory(DiagnosticGsonConverterFactory.create(gson()))
                .client(client)
                .build()
        }

        // ------ Chat Retrofit ------
        private const val CHAT_CONNECT_TIMEOUT_SEC = 20L
        /**
         * A 60-second read allows slower chat responses than the core client's default 20 seconds.
         */
        private const val CHAT_READ_TIMEOUT_SEC = 60L
        private const val CHAT_WRITE_TIMEOUT_SEC = 30L

        internal val chatRetrofit: Retrofit by lazy {
            val client = baseOkHttpBuilder()
                .connectTimeout(CHAT_CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(CHAT_READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(CHAT_WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                .build()

            Retrofit.Builder()
                .baseUrl(ApiService.baseUrl)
                .addConverterFactory(DiagnosticGsonConverterFactory.create(gson()))
                .client(client)
                .build()
        }

        /**
         * api, shopApi and apiInterface all share the single core client, so they share its
         * connection pool and timeouts.
         */
        val api: AppOnAPI by lazy { retrofit.create(AppOnAPI::class.java) }

        val shopApi: ShopApi by lazy { retrofit.create(ShopApi::class.java) }

        /**
         * AppOnAPI on the upload client with longer timeouts.
         */
        val uploadApi: AppOnAPI by lazy { uploadRetrofit.create(AppOnAPI::class.java) }

        /**
         * AppOnAPI on the chat client.
         */
        val chatApi: AppOnAPI by lazy { chatRetrofit.create(AppOnAPI::class.java) }

        val apiInterface: ApiInterface by lazy { retrofit.create(ApiInterface::class.java) }

        /**
         * Same ApiInterface contract as apiInterface, but sent over the upload client's
         * five-minute read and write limits.
         */
        val uploadApiInterface: ApiInterface by lazy { uploadRetrofit.create(ApiInterface::class.java) }
    }

}
