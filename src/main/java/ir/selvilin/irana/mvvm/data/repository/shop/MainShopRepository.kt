/*
 * Tracks the shop cart through the separate shop database: getCartSize exposes the DAO's
 * item-count Flow and addProductsToCart changes a product's quantity.
 */
package ir.selvilin.irana.mvvm.data.repository.shop

import ir.selvilin.irana.controller.core.AppDatabase
import ir.selvilin.irana.mvvm.data.api.ShopApi
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.repository.BaseRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class MainShopRepository @Inject constructor(
    db: AppDatabase,
    val api: ShopApi,
    val shopDb: ShopDatabase,
) : BaseRepository(db) {

    var getCartSize:Flow<Int>

    init {
        getCartSize = shopDb.shopCartDao().getProductsCount()
    }

    /**
     * mode defaults to add; any other value goes to the DAO unchanged.
     */
    suspend fun addProductsToCart(productId: Int, mode: String? = "add"){
        shopDb.shopCartDao().updateNumberProductsCart(productId,mode)
    }

}
