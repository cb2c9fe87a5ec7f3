/*
 * Writes the last pieces of loaded app data through the DAOs on MApp.database, switching to the IO
 * dispatcher for each write. The order is fixed: favourite and bookmark tiles, access groups,
 * bought key-value entries, batched price and pre-request ids, then drawers. Access-group and
 * per-drawer failures are caught, so the sequence goes on.
 */
package ir.selvilin.irana.mvvm.appUtils

import android.util.Log
import com.google.gson.JsonObject
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.AccessGroups
import ir.selvilin.irana.model.BookmarkTiles
import ir.selvilin.irana.model.Drawer
import ir.selvilin.irana.model.FavTiles
import ir.selvilin.irana.mvvm.data.models.db.keyvaluedata.KeyValueData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAppDataTail(
    favTiles: ArrayList<FavTiles>,
    bookTiles: ArrayList<BookmarkTiles>,
    buyTiles: List<KeyValueData>,
    jsonData: JsonObject,
    accessGroups: Ref.ObjectRef<List<AccessGroups>>,
    accessId: Ref.IntRef,
    drawers: List<Drawer>,
    score: String?
) {
    // MApp.database must be non-null here, or the !! throws before any write happens.
    val fullTilesDao = MApp.database!!.fullTilesDao
    val appDao = MApp.database!!.appDao
    val profileDao = MApp.database!!.profileDao
    val keyValueDataDao = MApp.database!!.keyValueDataDao
    // Empty tile lists skip the IO switch and DAO call entirely.
    if (favTiles.size > 0) {
        withContext(Dispatchers.IO) {
            fullTilesDao.insertFavTiles(favTiles)
        }
    }
    if (bookTiles.size > 0) {
        withContext(Dispatchers.IO) {
            fullTilesDao.insertBookmarkTiles(bookTiles)
        }
    }
    // Any exception from replacing access groups is discarded, so later writes still run.
    withContext(Dispatchers.IO) {
        try {
            replaceSelectedAccessGroups(accessGroups, accessId)
        } catch (_: Exception) {
        }
    }
    if (buyTiles.isNotEmpty()) {
        withContext(Dispatchers.IO) {
            keyValueDataDao.insertKeyValueData(buyTiles)
        }
    }
    if (jsonData.has("price")) {
        // The "price" entry must be a JSON array of numbers, or the Gson accessors throw.
        val jsonArray = jsonData["price"].asJsonArray
        val pricesToSend: MutableList<Int> = ArrayList()
        // Prices are written to the database in batches of 90
        for (jsonElement in jsonArray) {
            pricesToSend.add(jsonElement.asInt)
            // Every 90 ids are flushed; e.g. 200 prices become calls with 90, 90, then 20 after
            // the loop.
            if (pricesToSend.size >= 90) {
                // The DAO gets a copy, so clearing pricesToSend afterwards does not alter the list
                // it received.
                val currentPrices: List<Int> = ArrayList(pricesToSend)
                withContext(Dispatchers.IO) {
                    fullTilesDao.updatePrice(currentPrices)
                }
                pricesToSend.clear()
            }
        }
        // Sends the remainder; an empty array or an exact multiple of 90 sends nothing here.
        if (pricesToSend.size > 0) {
            val lastListOfPrices: List<Int> = ArrayList(pricesToSend)
            withContext(Dispatchers.IO) {
                fullTilesDao.updatePrice(lastListOfPrices)
            }
        }
    }
    if (jsonData.has("preRequest")) {
        val jsonArray = jsonData["preRequest"].asJsonArray
        val preRequestToSend: MutableList<Int> = ArrayList()
        // Pre-request ids are written to the database in batches of 90
        for (jsonElement in jsonArray) {
            // Same 90-item batching as prices, feeding fullTilesDao.preRequest instead.
            preRequestToSend.add(jsonElement.asInt)
            if (preRequestToSend.size >= 90) {
                val currentPreRequest: List<Int> = ArrayList(preRequestToSend)
                withContext(Dispatchers.IO) {
                    fullTilesDao.preRequest(currentPreRequest)
                }
                preRequestToSend.clear()
            }
        }
        if (preRequestToSend.size > 0) {
            val lastListOfPrices: List<Int> = ArrayList(preRequestToSend)
            withContext(Dispatchers.IO) {
                fullTilesDao.preRequest(lastListOfPrices)
            }
        }
    }
    // Every drawer is attempted; a failing one is logged, not rethrown, since the caller's
    // fire-and-forget coroutine has no handler.
    withContext(Dispatchers.IO) {
        for (i in drawers.indices) {
            try {
                appDao.insertDrawer(drawers[i])
                // Only the EventsDrawer entry also stores the calendar link with score.
                if (drawers[i].getUniqueName() == "EventsDrawer") {
                    profileDao.setURLtoCalendarLinkInDB(
                        score,
                        MApp.appUtils().eventsCalendarURL + "?token=" + MApp.sp!!
                            .getString("token", "")
                    )
                }
            } catch (e: Exception) {
                Log.e("LoadAppData", "drawer insert failed", e)
            }
        }
    }
}
