/*
 * Serves sticker packs from three tiers: a volatile in-memory list, a JSON file in the cache dir,
 * and an HTTP GET. loadPacks checks memory first, then disk. A non-empty disk hit is returned at
 * once while a new thread runs fetchAndCache. fetchAndCache overwrites both caches only when the
 * parsed body yields packs. The network and disk paths share parsePacksJson, so both accept the
 * same format. invalidate clears only memory, so the next load still reads the disk file.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Context
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlin.io.readText
import kotlin.io.writeText
import org.json.JSONArray

/**
 * Loads [StickerPack]s from the packs API, with an on-disk cache in
 * the app cache dir. Cached data is served instantly and refreshed from the
 * network in the background, so repeated opens don't wait for a download.
 */
object StickerPackRepository {

    private const val TAG = "StickerPackRepository"
    private const val CACHE_FILE = "stickers_packs_cache.json"

    /**
     * Volatile so a list written by the background refresh thread is visible to later callers on
     * other threads.
     */
    @Volatile
    private var memoryCache: List<StickerPack>? = null

    /** Returns the pack list, or an empty list if nothing could be loaded. */
    fun loadPacks(context: Context): List<StickerPack> {
        // An empty memory list is treated like null and falls through to the disk cache.
        memoryCache?.takeIf { it.isNotEmpty() }?.let { return it }

        val cached = readDiskCache(context)
        if (cached.isNotEmpty()) {
            memoryCache = cached
            // Stale-while-revalidate: refresh in the background for next time.
            Thread {
                try {
                    fetchAndCache(context)
                } catch (e: Exception) {
                    Log.w(TAG, "background pack refresh failed", e)
                }
            }.start()
            return cached
        }
        // With no usable disk cache, the caller blocks on the network; any failure, including
        // malformed JSON thrown by JSONArray, becomes an empty list.
        return try {
            fetchAndCache(context)
        } catch (e: Exception) {
            Log.w(TAG, "pack fetch failed", e)
            emptyList()
        }
    }

    /** Clears the in-memory cache. */
    fun invalidate() {
        memoryCache = null
    }

    private fun fetchAndCache(context: Context): List<StickerPack> {
        val url = URL(StickerLoader.packsApiUrl())
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 15000
            conn.readTimeout = 30000
            conn.requestMethod = "GET"
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val packs = parsePacksJson(body)
            // Only non-empty results are stored, so a response with no valid packs leaves an
            // existing good cache intact.
            if (packs.isNotEmpty()) {
                writeDiskCache(context, body)
                memoryCache = packs
            }
            return packs
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Entries with a blank id, no files array, or only blank file names are dropped. Title
     * defaults to the id, and a blank icon becomes null; e.g. files ["a.webp", ""] keeps one file.
     */
    private fun parsePacksJson(body: String): List<StickerPack> {
        val array = JSONArray(body)
        val packs = ArrayList<StickerPack>()
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val id = obj.optString("id", "")
            if (id.isBlank()) continue
            val title = obj.optString("title", id)
            val icon = obj.optString("icon", "").ifBlank { null }
            val filesArray = obj.optJSONArray("files") ?: continue
            val files = ArrayList<String>()
            for (j in 0 until filesArray.length()) {
                val f = filesArray.optString(j, "")
                if (f.isNotBlank()) files.add(f)
            }
            if (files.isNotEmpty()) packs.add(StickerPack(id, title, icon, files))
        }
        return packs
    }

    private fun readDiskCache(context: Context): List<StickerPack> {
        return try {
            val file = File(context.cacheDir, CACHE_FILE)
            if (!file.exists()) return emptyList()
            parsePacksJson(file.readText())
        } catch (e: Exception) {
            // A missing, unreadable or malformed cache file all yield an empty list, which sends
            // loadPacks to the network.
            emptyList()
        }
    }

    private fun writeDiskCache(context: Context, body: String) {
        try {
            File(context.cacheDir, CACHE_FILE).writeText(body)
        } catch (e: Exception) {
            Log.w(TAG, "write pack cache failed", e)
        }
    }
}
