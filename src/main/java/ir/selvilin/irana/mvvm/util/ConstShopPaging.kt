/*
 * Page sizes and caps for shop paging; each cap is three pages (50×3, 20×3).
 */
package ir.selvilin.irana.mvvm.util

object ConstShopPaging {
    const val SHOP_PRODUCTS_PAGE_SIZE = 50
    const val SHOP_PRODUCTS_MAX_SIZE = 150

    const val SHOP_CATEGORY_PAGE_SIZE = 20
    const val SHOP_CATEGORY_MAX_SIZE = 60
}
