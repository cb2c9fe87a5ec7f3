/*
 * Room database holding three tables (products, shop_cart and shop_cache) and exposing the shop
 * DAOs. FactorsDao, ShopCategoryDao and ShopAddressDao share shop_cache and keep their rows apart
 * only by key prefix. The version is 4 and exportSchema is false, so any entity change needs a
 * higher version and a matching migration.
 */
package ir.selvilin.irana.mvvm.data.models.db.shop

import androidx.room.Database
import androidx.room.RoomDatabase
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.FactorsDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ProductDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopAddressDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCartDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopCategoryDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductDetailsDao
import ir.selvilin.irana.mvvm.data.models.db.shop.dao.ShopProductsDao
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.cart.ShopCart

/**
 * The shop's database (file AppSchema.shopDatabaseName, built by ShopDbModule with
 * MIGRATION_1_2…3_4): the shopping list, the cart and cached store replies.
 */
@Database(
    entities = [Product::class, ShopCart::class, ShopCache::class],
    version = 4,
    exportSchema = false
)
/**
 * Room generates the implementation; each getter returns a DAO bound to this database instance.
 */
abstract class ShopDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
    abstract fun shopCartDao(): ShopCartDao
    abstract fun factorsDao(): FactorsDao
    abstract fun shopCategoryDao(): ShopCategoryDao
    abstract fun shopProductsDao(): ShopProductsDao
    abstract fun shopProductDetailsDao(): ShopProductDetailsDao
    abstract fun shopAddressDao(): ShopAddressDao
}
