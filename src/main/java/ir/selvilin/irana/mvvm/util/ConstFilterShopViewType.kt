/*
 * Integer view-type codes for shop filter rows; each value stays distinct.
 */
package ir.selvilin.irana.mvvm.util

object ConstFilterShopViewType {
    const val SHOP_FILTER_RANGE_VIEW = 1
    const val SHOP_FILTER_SELECT_VIEW = 3
    const val SHOP_FILTER_CHECKBOX_VIEW = 4
}
