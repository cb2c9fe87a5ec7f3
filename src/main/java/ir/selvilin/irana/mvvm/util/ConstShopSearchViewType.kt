/*
 * Integer view-type codes separating product and category search results.
 */
package ir.selvilin.irana.mvvm.util

object ConstShopSearchViewType {
    const val SHOP_SEARCH_PRODUCTS = 1
    const val SHOP_SEARCH_Category = 2
}
