package ir.selvilin.irana.mvvm.data.models.db.shop

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A store reply kept for offline display (table shop_cache), by key, e.g. "category_12" with
 * the category page's JSON.
 */
@Entity(tableName = "shop_cache")
data class ShopCache(
    @PrimaryKey
    var cacheKey: String = "",
    var json: String = "",
    var cachedAt: Long = 0
)
