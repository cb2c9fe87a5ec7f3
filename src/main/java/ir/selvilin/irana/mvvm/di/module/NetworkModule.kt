/*
 * Builds the app-wide HTTP stack for Hilt. The base URL, a lenient Gson wrapped in a converter
 * factory, and an OkHttpClient carrying the injected interceptor all feed provideRetrofit. That
 * one singleton Retrofit then creates the AppOnAPI and ShopApi interfaces, so both share the same
 * client, timeouts and converter.
 */
package ir.selvilin.irana.mvvm.di.module

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import ir.selvilin.irana.controller.api.ApiService

import ir.selvilin.irana.mvvm.data.api.ApiCallLabelInterceptor
import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.AuthenticateInterceptor
import ir.selvilin.irana.mvvm.data.api.DiagnosticGsonConverterFactory
import ir.selvilin.irana.mvvm.data.api.DynamicBaseUrlInterceptor
import ir.selvilin.irana.mvvm.data.api.ShopApi

import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Converter
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * Unscoped, so ApiService.getBaseUrl() runs on each injection, but the singleton Retrofit
     * reads it only once.
     */
    @Provides
    @Named("BaseUrl")
    fun provideBaseUrl(): String = ApiService.getBaseUrl()

    @Provides
    @Singleton
    fun providesAuthenticationInterceptor(): Interceptor = AuthenticateInterceptor()

    @Provides
    @Singleton
    fun provideOkHttpClient(interceptor: Interceptor): OkHttpClient {
        // The 40-second call timeout caps a whole call, while connect, read and write each get 20
        // seconds. Interceptors run in the order they are added, so ApiCallLabelInterceptor sees
        // the request after the other two have handled it.
        val builder = OkHttpClient.Builder()
            .callTimeout(40, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            // DynamicBaseUrlInterceptor runs before the authentication interceptor.
            .addInterceptor(DynamicBaseUrlInterceptor())
            .addInterceptor(interceptor)
            .addInterceptor(ApiCallLabelInterceptor())
        return builder.build()
    }

    @Provides
    @Named("Default")
    @Singleton
    fun provideGsonBuilder(): Gson = GsonBuilder().setLenient().create()

    @Provides
    @Singleton
    fun provideConverterFactory(@Named("Default") gson: Gson): Converter.Factory =
        DiagnosticGsonConverterFactory.create(gson)

    @Provides
    @Singleton
    fun provideRetrofit(
        @Named("BaseUrl") baseUrl: String,
        converterFactory: Converter.Factory,
        okHttpClient: OkHttpClient
    ): Retrofit {
        // Retrofit.Builder rejects a base URL whose path does not end in "/".
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(converterFactory)
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun provideAppOnApi(retrofit: Retrofit): AppOnAPI = retrofit.create(AppOnAPI::class.java)

    @Provides
    @Singleton
    fun provideApi(retrofit: Retrofit): ShopApi {
        return retrofit.create(ShopApi::class.java)
    }
}
