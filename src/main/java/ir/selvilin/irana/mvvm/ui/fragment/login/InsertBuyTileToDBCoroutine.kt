/*
 * Saves a purchased tile record that keeps only the given key and value data, with its status
 * forced to SUCCESS and its order (payment tracking) code cleared.
 */
package ir.selvilin.irana.mvvm.ui.fragment.login

import ir.selvilin.irana.mvvm.data.models.db.buytile.BuyTileModel
import ir.selvilin.irana.mvvm.other.enums.BuyTileStatus

internal suspend fun WelcomeViewModel.insertBuyTileToDBCoroutine(model: BuyTileModel) {
    val buyTileModel = BuyTileModel(
        keyData = model.keyData,
        valueData = model.valueData,
        status = BuyTileStatus.SUCCESS.value,
        atu = ""
    )
    buyTileRepository.insertBuyTileToDB(buyTileModel)
}
