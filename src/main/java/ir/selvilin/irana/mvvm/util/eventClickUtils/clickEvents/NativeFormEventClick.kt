/*
 * Opens a native form for the clicked tile. The constructor launches a main-thread coroutine that
 * first fetches fresh event data on the IO dispatcher. It then parses that data into
 * FormMakerEventData, updates the tile, header, page id and history, and pushes FormMakerFragment.
 * The companion refresh returns server JSON and writes it into the Room tile row. If the request
 * fails, comes back blank or throws, the refresh returns the tile's stored event data instead, so
 * parsing must wait for it.
 */
package ir.selvilin.irana.mvvm.util.eventClickUtils.clickEvents

import android.util.Log

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.utils.getCheckedAccessGroup
import ir.selvilin.irana.controller.utils.createTileForHistory
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.local.formmaker.FormMakerEventData
import ir.selvilin.irana.mvvm.ui.fragment.formmaker.FormMakerFragment
import ir.selvilin.irana.mvvm.util.eventClickUtils.ClickEventInterFace

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NativeFormEventClick(interFace: ClickEventInterFace) : BaseClickEvents(interFace) {
    companion object {
        private const val TAG = "NativeForm"

        /**
         * Fetches fresh tile details from the server (GetTileDetails) and stores the
         * event data in Room. The Room cache is used only as a fallback.
         */
        suspend fun refreshNativeFormEventData(tileServerId: Int, fallbackEventData: String?): String? {
            // Ids of zero or below skip the network and return the fallback unchanged.
            if (tileServerId <= 0) return fallbackEventData
            return try {
                val accessId = getCheckedAccessGroup().accessId
                val response = RetrofitInstance.api.getPwaTileDetails(tileServerId, accessId)
                if (!response.isSuccessful) {
                    Log.w(TAG, "GetTileDetails HTTP ${response.code()} tileId=$tileServerId — using Room cache")
                    return fallbackEventData
                }
                // Prefers the entry whose id matches the tile, otherwise the first entry. A null
                // or empty body leaves details null, which falls back.
                val details = response.body()
                    ?.firstOrNull { it.id == tileServerId }
                    ?: response.body()?.firstOrNull()
                val json = details?.eventDataAsString()
                if (json.isNullOrBlank()) {
                    Log.w(TAG, "GetTileDetails empty eventData tileId=$tileServerId — using Room cache")
                    return fallbackEventData
                }
                // Persisting happens only for non-blank JSON, and its own failures are swallowed,
                // so the fresh JSON is still returned when Room is not updated.
                persistTileEventData(tileServerId, json)
                Log.d(
                    TAG,
                    "Refreshed NativeForm eventData tileId=$tileServerId len=${json.length} ignoreHint=${
                        json.contains("ignoreEls")
                    }",
                )
                json
            } catch (e: Exception) {
                Log.w(TAG, "GetTileDetails failed tileId=$tileServerId: ${e.message} — using Room cache")
                fallbackEventData
            }
        }

        /**
         * Updates only an existing Room tile row. A missing database, DAO or row returns quietly,
         * and no row is inserted.
         */
        private suspend fun persistTileEventData(tileServerId: Int, eventData: String) {
            try {
                val database = MApp.database ?: return
                val dao = database.getFullTilesDao() ?: return
                val tile = dao.getFullTiles(tileServerId) ?: return
                tile.eventData = eventData
                dao.updateTileInfo(tile)
            } catch (e: Exception) {
                Log.w(TAG, "Room eventData persist failed tileId=$tileServerId: ${e.message}")
            }
        }
    }

    init {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val eventDataJson = withContext(Dispatchers.IO) {
                    refreshNativeFormEventData(tile.serverId, tile.eventData)
                }

                // Gson yields null for a null or empty string, so an absent fallback ends here
                // with a log entry.
                val eventData = Gson().fromJson(eventDataJson, FormMakerEventData::class.java)
                if (eventData == null) {
                    Log.e(TAG, "NativeForm eventData parse null tileId=${tile.serverId}")
                    return@launch
                }
                // Copies the refreshed JSON into the in-memory tile so the fragment receives the
                // same data that was parsed.
                tile.eventData = eventDataJson.orEmpty()
                setHeaderTitle(tile.title)
                mainViewModel.pageId = tile.serverId.toString()
                // A null history list throws here; the exception is caught below and the form
                // stays unopened.
                MApp.dataParser.pageHistory!!
                    .add(createTileForHistory(tile.title, tile.serverId))
                mainViewModel.fragNavController?.pushFragmentSaveCurrent(
                    FormMakerFragment.newInstance(eventData, tile)
                )
            } catch (e: Exception) {
                Log.e(TAG, "NativeForm open failed tileId=${tile.serverId}: ${e.message}", e)
                e.printStackTrace()
            }
        }
    }
}
