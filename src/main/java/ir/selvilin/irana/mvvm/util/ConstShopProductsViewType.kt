/*
 * Integer view-type codes for one- and two-column product grids.
 */
package ir.selvilin.irana.mvvm.util

object ConstShopProductsViewType {
    const val SHOP_PRODUCTS_GRID_ONE = 1
    const val SHOP_PRODUCTS_GRID_TWO = 2
}
