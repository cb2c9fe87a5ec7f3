/*
 * Delegates to the DAO's delete-all call for roulette items.
 */
package ir.selvilin.irana.mvvm.appUtils

import ir.selvilin.irana.model.dao.RouletteItemDao

fun deleteRouletteItems(dao: RouletteItemDao) {
    dao.deleteAllRouletteItems()
}
