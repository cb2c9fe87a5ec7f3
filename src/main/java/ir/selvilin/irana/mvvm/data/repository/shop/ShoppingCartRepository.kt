/*
 * Keeps a local shopping cart of Product rows in ShopDatabase and turns it into an invoice
 * request. The count methods change the Product they are given in place, then write it back
 * through productDao. getInvoiceDetails reads the rows for one product type, maps each row to an
 * InvoiceDetail and posts them with the useScore flag through RetrofitInstance.api.createInvoice.
 * updateProducts hands the server's per-product results and the invoice code back to the DAO.
 */
package ir.selvilin.irana.mvvm.data.repository.shop

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.db.shop.ShopDatabase
import ir.selvilin.irana.mvvm.data.models.local.receipt.DtlType
import ir.selvilin.irana.mvvm.data.models.local.receipt.InvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.receipt.PaymentType
import ir.selvilin.irana.mvvm.data.models.local.receipt.RequestInvoiceDetail
import ir.selvilin.irana.mvvm.data.models.local.shop.Product
import ir.selvilin.irana.mvvm.data.models.local.shop.ProductType
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailProduct
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse

import retrofit2.Response

class ShoppingCartRepository(
    val shopDB: ShopDatabase,
) {

    suspend fun getShoppingList(productType: String = ""): List<Product> {
        return shopDB.productDao().getShoppingProductList(productType)
    }

    suspend fun deleteFromShoppingList(product: Product) {
        shopDB.productDao().deleteProduct(product.id)
    }

    suspend fun increaseProductCount(product: Product) {
        // The caller's Product object is changed before the write, so it keeps the new count even
        // if updateProduct throws.
        product.productCount += 1
        shopDB.productDao().updateProduct(product)
    }

    suspend fun decreaseProductCount(product: Product) {
        product.productCount -= 1
        // Clamps at zero. A count of 0 becomes -1 and is reset to 0, so the row is written with 0
        // and stays in the cart; only deleteFromShoppingList removes it.
        if(product.productCount <= 0){
            product.productCount = 0
        }

        shopDB.productDao().updateProduct(product)
    }

    suspend fun getInvoiceDetails(productType: String, useScore: Boolean): Response<InvoiceResDetailResponse> {

        val productDaoList: List<Product>
        val detailsList = arrayListOf<InvoiceDetail>()
        // productType is matched against eName strings. Any other value matches no branch, so
        // detailsList stays empty and the request is still sent with an empty list.
        when (productType) {
            ProductType.TILE.eName -> {
                productDaoList = shopDB.productDao()
                    .getShoppingProductList(productType)
                productDaoList.forEach { tile ->
                    InvoiceDetail().apply {
                        // Tile and access-group lines always send a count of 1, whatever
                        // productCount holds. Only the SCORE branch uses the stored count.
                        this.count = 1
                        this.id = tile.tileId
                        this.identity = tile.productId
                        this.paymentType = PaymentType.ONLINE.value
                        this.addType = ProductType.TILE.value
                        this.invoiceDtlType = DtlType.TILE.value
                        this.price = tile.productPrice.toLong()
                        detailsList.add(this)
                    }
                }
            }
            ProductType.ACCESS_GROUP.eName -> {
                // Rows for this branch come from getTileAccessShopList, which is given both the
                // TILE and ACCESS_GROUP names.
                productDaoList = shopDB.productDao().getTileAccessShopList(
                    ProductType.TILE.eName,
                    ProductType.ACCESS_GROUP.eName)

                productDaoList.forEach { tile ->
                    InvoiceDetail().apply {
                        this.count = 1
                        this.id = tile.tileId
                        this.identity = tile.productId
                        this.paymentType = PaymentType.ONLINE.value
                        // Unlike the TILE branch, addType here takes DtlType.TILE.value and
                        // invoiceDtlType takes ProductType.ACCESS_GROUP.value.
                        this.addType = DtlType.TILE.value
                        this.invoiceDtlType = ProductType.ACCESS_GROUP.value
                        this.price = tile.productPrice.toLong()
                        detailsList.add(this)
                    }
                }
            }
            ProductType.SCORE.eName -> {
                productDaoList = shopDB.productDao().getScoreShopList(ProductType.SCORE.eName)
                productDaoList.forEach { score ->
                    InvoiceDetail().apply {
                        // A score row with productCount 3 gives a line with count 3 and that row's
                        // productPrice.
                        this.count = score.productCount
                        this.id = score.tileId
                        this.identity = score.productId
                        this.paymentType = PaymentType.ONLINE.value
                        this.addType = DtlType.TILE.value
                        this.invoiceDtlType = ProductType.SCORE.value
                        this.price = score.productPrice.toLong()
                        detailsList.add(this)
                    }
                }
            }
        }
        // toMutableList() hands the request its own list, so later changes to detailsList do not
        // reach it.
        val requestInvoiceDetail = RequestInvoiceDetail(useScore, detailsList.toMutableList())
        // The raw Response is returned, so the caller must check isSuccessful. A network failure
        // in this suspend call throws to the caller.
        return RetrofitInstance.api.createInvoice(requestInvoiceDetail)
    }

    suspend fun updateProducts(invoiceResDetailsProducts: List<InvoiceResDetailProduct>, invoiceCode: Int) {
        shopDB.productDao().updateProducts(invoiceResDetailsProducts,invoiceCode)
    }
}
