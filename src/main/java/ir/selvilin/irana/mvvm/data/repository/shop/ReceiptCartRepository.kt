/*
 * Lists shop products by type and hands off to payment: paymentPageRedirect clears tile and
 * access-group products from the shop database, then posts an event carrying the payment URL on
 * the default EventBus.
 */
package ir.selvilin.irana.mvvm.data.repository.shop

import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.model.eventBus.LoadAppEvent
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ReceiptCartRepository(val shopDB: ShopDatabase) {

    val paymentUrl = "api/payment/request?atu="


    suspend fun getShoppingList(productType: String?): List<Product> {
        // Tile and access-group share one query that receives both type names; any other value,
        // including null, falls through to the full shopping list.
        return when (productType) {
            ProductType.TILE.eName, ProductType.ACCESS_GROUP.eName -> {
                shopDB.productDao().getTileAccessShopList(ProductType.TILE.eName,ProductType.ACCESS_GROUP.eName)
            }
            ProductType.SCORE.eName -> {
                shopDB.productDao().getScoreShopList(ProductType.SCORE.eName)
            }
            else -> {
                shopDB.productDao().getShoppingList()
            }
        }
    }


    suspend fun paymentPageRedirect(authenticateCode: String?) {
        withContext(Dispatchers.IO){
            shopDB.productDao().deleteAllAccessAndTileProducts()
        }
        val redirect: EventBus = EventBus.getDefault()
        // A null code is appended as the text null.
        val url = ApiService.getBaseUrl() + paymentUrl + authenticateCode

        redirect.post(
            LoadAppEvent(
                "BACK_AND_PAYMENT",
                url
            )
        )
    }

}
