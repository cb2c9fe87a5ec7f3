package ir.selvilin.irana.mvvm.data.repository.licensing

import ir.selvilin.irana.mvvm.data.api.AppOnAPI
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance

object ModuleLicenseProbe {

    private val cache = mutableMapOf<String, Boolean>()

    /** 200/result=1 => مجاز، 403 => ناموجود */
    suspend fun isLicensed(moduleKey: String): Boolean {
        cache[moduleKey]?.let { return it }
        val licensed = try {
            val res = RetrofitInstance.api.modulePing(moduleKey)
            when {
                res.code() == 403 -> false              // not licensed
                res.code() == 404 -> true               // 404 مجاز در نظر گرفته می‌شود (fail-open)
                res.isSuccessful  -> isPingOk(res.body())
                else              -> false
            }
        } catch (e: Exception) {
            // خطای شبکه: مجاز در نظر گرفته می‌شود (fail-open)
            true
        }
        cache[moduleKey] = licensed
        return licensed
    }

    /** 6..9 -> exam/flashcard/meeting/chat */
    suspend fun isLmsAuxContentLicensed(contentType: Int): Boolean =
        when (contentType) {
            6 -> isLicensed("exam")
            7 -> isLicensed("flashcard")
            8 -> isLicensed("meeting")
            9 -> isLicensed("chat")
            else -> true
        }

    fun clearCache() { cache.clear() }

    // اگر result==1 یا module پر باشد یا message شامل "ping" باشد، 200 را مجاز در نظر می‌گیریم.
    private fun isPingOk(body: AppOnAPI.ModulePingResponse?): Boolean {
        if (body == null) return false
        return when {
            body.result == 1 -> true
            !body.module.isNullOrBlank() -> true
            body.message?.contains("ping", ignoreCase = true) == true -> true
            else -> false
        }
    }
}
