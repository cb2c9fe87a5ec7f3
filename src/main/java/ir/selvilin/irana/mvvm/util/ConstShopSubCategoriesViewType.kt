/*
 * Integer view-type codes for the two sub-category grid layouts.
 */
package ir.selvilin.irana.mvvm.util

object ConstShopSubCategoriesViewType {
    const val SHOP_Category_GRID_Fill_View = 1
    const val SHOP_Category_GRID_View = 2
}
