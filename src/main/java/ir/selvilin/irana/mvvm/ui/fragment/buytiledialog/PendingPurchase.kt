package ir.selvilin.irana.mvvm.ui.fragment.buytiledialog

import ir.selvilin.irana.model.TileAdapterModel

/**
 * Pairs a tile with the discount id and the score choice made for buying it.
 */
data class PendingPurchase(val tile: TileAdapterModel, val discountId: Int, val useScore: Boolean = false)
