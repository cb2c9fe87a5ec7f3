/*
 * Saves, reads and clears the shop_cache rows whose keys start with "factors_".
 */
package ir.selvilin.irana.mvvm.data.models.db.shop.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopCache

/**
 * The cached store replies of kind "factors" (keys "factors_<id>").
 */
@Dao
interface FactorsDao {

    /**
     * Stores the key as given, so it must already start with "factors_" for getCache and
     * clearCache to reach it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveCache(cache: ShopCache)

    /**
     * The prefix is added in SQL: id "15" looks up "factors_15".
     */
    @Query("SELECT * FROM shop_cache WHERE cacheKey = 'factors_' || :id LIMIT 1")
    suspend fun getCache(id: String): ShopCache?

    @Query("DELETE FROM shop_cache WHERE cacheKey LIKE 'factors_%'")
    suspend fun clearCache()
}
