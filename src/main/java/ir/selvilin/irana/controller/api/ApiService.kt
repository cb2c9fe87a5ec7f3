/*
 * Holds the shared Gson instance and the server addresses. A stored override URL replaces the
 * fixed default base whenever it is set and non-empty, and the download address is derived from
 * whichever base is active. Every getter recomputes on each call, so changing the override affects
 * later reads at once.
 */
package ir.selvilin.irana.controller.api

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object ApiService {

    /**
     * Lenient mode lets Gson accept slightly malformed JSON, such as unquoted names, instead of
     * throwing.
     */
    val gson: Gson = GsonBuilder()
        .setLenient()
        .create()

    /**
     * Builds a fresh mapper that ignores unknown properties, reads a single value as a one-element
     * array and reads an empty array as a null object.
     */
    private fun createObjectMapper(): ObjectMapper {
        val mapper = ObjectMapper()
        mapper.configure(DeserializationFeature.UNWRAP_ROOT_VALUE, false)
        mapper.configure(SerializationFeature.WRAP_ROOT_VALUE, false)
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
        mapper.enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT)
        return mapper
    }
    var notifiBaseUrl: String? = null

    /**
     * The base-URL override (the CHANGE_BASE_URL setting or a notification's base URL); the same
     * value as notifiBaseUrl.
     */
    var notificationBaseUrl: String?
        get() = notifiBaseUrl
        /**
         * The JvmName keeps this setter from clashing on the JVM with
         * setNotificationBaseUrl(String), which has the same signature there.
         */
        @JvmName("setNotificationBaseUrlValue")
        set(value) { notifiBaseUrl = value }

    fun setNotificationBaseUrl(url: String) { notifiBaseUrl = url }

    // A non-empty notification base URL overrides the default app base URL.
    fun getBaseUrl(): String {
        // The value is copied to a local so the null check can smart-cast it, which a mutable
        // property does not allow.
        val override = notifiBaseUrl
        if (!override.isNullOrEmpty()) return override
        return getAppBaseUrls()
    }

    fun getAppBaseUrls(): String {
        return "https://api.example/"
    }

    fun getFile(): String = getBaseUrl().trimEnd('/') + "/api/download/get/"
    fun getAppFiles(): String {
        return getFile()
    }

    fun getMeetUrl(): String {
        return "https://meet.example/join/"
    }

    fun getScriptsBaseUrl(): String {
        return "https://scripts.example/"
    }

    /**
     * Alias of [getScriptsBaseUrl], the base for remote script references.
     */
    fun getAnyChartRemoteBase(): String {
        return getScriptsBaseUrl()
    }

    // Property forms of the getters above, read as ApiService.baseUrl etc.
    @get:JvmName("baseUrlValue")
    val baseUrl: String get() = getBaseUrl()

    /**
     * Each getter is renamed because a default getter such as getFile() would clash on the JVM
     * with the function of the same name.
     */
    @get:JvmName("fileValue")
    val file: String get() = getFile()

    @get:JvmName("appFilesValue")
    val appFiles: String get() = getAppFiles()

    @get:JvmName("meetUrlValue")
    val meetUrl: String get() = getMeetUrl()

    @get:JvmName("anyChartRemoteBaseValue")
    val anyChartRemoteBase: String get() = getAnyChartRemoteBase()
}
