/*
 * Gives the score-purchase flow one place to reach two databases. Settings are read from the app
 * database, and score products are added to, updated in or cleared from the shop database through
 * its product DAO. Each method makes a single suspend DAO call and adds no logic of its own.
 */
package ir.selvilin.irana.mvvm.data.repository.buyscore

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.models.db.settings.Settings
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.models.local.shop.Product

class BuyScoreRepository(
    val shopDb: ShopDatabase,
    val db: AppDatabase,
) {
    suspend fun getSetting(): Settings? {
        return db.getAppDao().getSettings()
    }

    suspend fun deleteScoreProducts() {
        shopDb.productDao().deleteAllAccessAndTileProducts()
    }

    suspend fun addScoreToProduct(scoreProduct: Product) {
        shopDb.productDao().addToShoppingList(scoreProduct)
    }

    suspend fun updateScoreProductCount(scoreProduct: Product) {
        // Only count and price are written, matched by productId, so any other field changed on
        // scoreProduct is not saved by this call.
        shopDb.productDao().updateScoreProduct(scoreProduct.productCount, scoreProduct.productPrice, scoreProduct.productId)
    }
}
