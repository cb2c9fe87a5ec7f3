package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import ir.selvilin.irana.model.TileAdapterModel

/**
 * Pairs a tile with the discount id chosen for buying it.
 */
data class PendingPurchase(val tile: TileAdapterModel, val discountId: Int)
