/*
 * Stores and reads the product-list entries of the shared shop_cache table, keyed by prefix plus
 * id.
 */
package ir.selvilin.irana.mvvm.data.models.db.shop.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopCache

/**
 * The cached store replies of kind "products" (keys "products_<id>").
 */
@Dao
interface ShopProductsDao {

    /**
     * An entry with the same cacheKey is overwritten, so a newer reply replaces the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveCache(cache: ShopCache)

    /**
     * Id 7 matches key products_7; a miss gives null.
     */
    @Query("SELECT * FROM shop_cache WHERE cacheKey = 'products_' || :id LIMIT 1")
    suspend fun getCache(id: String): ShopCache?

    @Query("DELETE FROM shop_cache WHERE cacheKey LIKE 'products_%'")
    suspend fun clearCache()
}
