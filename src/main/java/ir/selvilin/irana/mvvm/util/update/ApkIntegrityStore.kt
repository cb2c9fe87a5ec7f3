/*
 * Stores integrity data for each versionCode in MSharePk as a single string of sha256, size and
 * url joined by '|'. load rejoins everything after the second '|', so a url that contains '|'
 * survives. clear writes an empty string, which load treats as absent.
 */
package ir.selvilin.irana.mvvm.util.update

import android.content.Context

import ir.selvilin.irana.controller.core.MSharePk

/** Per-release integrity metadata (sha256 + file size + download url). */
object ApkIntegrityStore {
    private const val KEY_PREFIX = "apk_integrity_"

    data class CachedIntegrity(val sha256: String, val size: Long, val url: String)

    fun save(context: Context, versionCode: Int, url: String, sha256: String, size: Long) {
        MSharePk.putString(context, KEY_PREFIX + versionCode, "$sha256|$size|$url")
    }

    fun load(context: Context, versionCode: Int): CachedIntegrity? {
        val raw = MSharePk.getString(context, KEY_PREFIX + versionCode, "") ?: return null
        if (raw.isBlank()) return null
        val parts = raw.split("|")
        if (parts.size < 3) return null
        // A size that is not a number makes the whole entry unreadable.
        val size = parts[1].toLongOrNull() ?: return null
        return CachedIntegrity(parts[0], size, parts.drop(2).joinToString("|"))
    }

    fun clear(context: Context, versionCode: Int) {
        MSharePk.putString(context, KEY_PREFIX + versionCode, "")
    }
}
