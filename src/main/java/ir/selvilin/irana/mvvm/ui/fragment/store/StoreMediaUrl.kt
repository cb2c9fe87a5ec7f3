/*
 * Turns stored media paths into loadable addresses. Absolute http or https values pass through
 * unchanged, relative ones are joined to the API base with exactly one slash, and blank input
 * yields null.
 */
package ir.selvilin.irana.mvvm.ui.fragment.store

import ir.selvilin.irana.controller.api.ApiService

object StoreMediaUrl {

    fun resolve(path: String?): String? {
        val cleaned = path?.trim().orEmpty()
        if (cleaned.isEmpty()) return null
        if (cleaned.startsWith("http://", ignoreCase = true) ||
            cleaned.startsWith("https://", ignoreCase = true)
        ) return cleaned
        val base = ApiService.getBaseUrl().trimEnd('/')
        return if (cleaned.startsWith("/")) "$base$cleaned" else "$base/$cleaned"
    }

    fun downloadKey(fileName: String?): String? {
        val cleaned = fileName?.trim().orEmpty()
        if (cleaned.isEmpty()) return null
        // No separator is added between the file prefix and the name.
        return ApiService.getFile() + cleaned
    }
}
