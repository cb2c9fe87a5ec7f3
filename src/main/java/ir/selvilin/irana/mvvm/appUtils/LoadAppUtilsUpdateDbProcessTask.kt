/*
 * Refreshes the stored children of every flash-card id in the local database with fresh data from
 * the API. For each id, the JSON response is parsed into FullTiles, the old children with that
 * parent id are deleted, and then the new list is inserted.
 */
package ir.selvilin.irana.mvvm.appUtils

import com.google.gson.Gson
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.mvvm.data.api.RetrofitInstance

class LoadAppUtilsUpdateDbProcessTask {

    suspend fun run() {

        try {
            val database=MApp.database!!
            val fullTilesDao = database.getFullTilesDao()

            val tileIds = fullTilesDao.getAllFlashCardIds()
            for (id in tileIds) {

                val response = RetrofitInstance.api.getFlashCardData(id)
                // A failed or empty response skips this id and leaves its existing children as
                // they were.
                if (response.isSuccessful && response.body() != null) {
                    val jsonArray = response.body()!!

                    // تبدیل JsonElement به لیست FullTiles
                    val gson = Gson()
                    val tileList = gson.fromJson(jsonArray, Array<FullTiles>::class.java).toList()

                    // 1. حذف فرزندان قبلی فقط با parentId
                    fullTilesDao.deleteChildrenByParentId(id)

                    // 2. درج فرزندان جدید
                    fullTilesDao.insertTiles(tileList)

                }

            }


        } catch (e: Exception) {
            // The try wraps the whole loop, so the first exception abandons all remaining ids and
            // is only printed.
            e.printStackTrace()
        }


    }


}
