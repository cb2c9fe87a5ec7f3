/*
 * Stores a tile's commerce offers and picks one of them, copying its variant id and price onto the
 * tile.
 */
package ir.selvilin.irana.model

import ir.selvilin.irana.mvvm.data.api.AppOnAPI

fun TileAdapterModel.applyCommerceOffers(offers: List<AppOnAPI.CommerceOfferDto>?) {
    commerceOffers = offers?.let { ArrayList(it) }
    // A null or empty list clears the offers but leaves selectedVariantId and price as they were.
    if (offers.isNullOrEmpty()) return
    // The order is the current positive variant, then the default offer, then the first one.
    val chosen =
        offers.find { it.variantId > 0 && it.variantId == selectedVariantId }
            ?: offers.find { it.isDefault }
            ?: offers.first()
    selectedVariantId = chosen.variantId
    price = chosen.price
}
